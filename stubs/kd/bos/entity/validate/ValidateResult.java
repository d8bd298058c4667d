// Stand-in for the host platform's validation message: the bill, the text and its level.
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

public class ValidateResult {
	private final ExtendedDataEntity dataEntity;
	private final String message;
	private final boolean fatal;

	public ValidateResult(ExtendedDataEntity dataEntity, String message, boolean fatal) {
		this.dataEntity = dataEntity;
		this.message = message;
		this.fatal = fatal;
	}

	public ExtendedDataEntity getDataEntity() {
		return dataEntity;
	}

	public String getMessage() {
		return message;
	}

	public boolean isFatal() {
		return fatal;
	}
}
