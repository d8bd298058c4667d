// Stand-in for the host platform's validator base: holds what the operation framework hands in and
// records messages in the shared context.
package kd.bos.entity.validate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

/**
 * Stores what callers set; both message methods append a ValidateResult to the context's list and
 * differ only in the fatal flag.
 */
public abstract class AbstractValidator {
	private ValidateContext validateContext;
	private ExtendedDataEntity[] dataEntities;
	private OperateOption option;

	public abstract void validate();

	public ValidateContext getValidateContext() {
		return validateContext;
	}

	public void setValidateContext(ValidateContext validateContext) {
		this.validateContext = validateContext;
	}

	public ExtendedDataEntity[] getDataEntities() {
		return dataEntities;
	}

	public void setDataEntities(ExtendedDataEntity[] dataEntities) {
		this.dataEntities = dataEntities;
	}

	public OperateOption getOption() {
		return option;
	}

	public void setOption(OperateOption option) {
		this.option = option;
	}

	public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
		validateContext.getValidateResults().getValidateErrors().add(new ValidateResult(dataEntity, message, false));
	}

	public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
		validateContext.getValidateResults().getValidateErrors().add(new ValidateResult(dataEntity, message, true));
	}
}
