/*
 * Rejects saving a pcs_costitemcfg bill whose qualityname or qualitynumber matches another current
 * record of that form. Nothing is checked when isimport is "1" or when the validate context
 * already holds errors. For each bill, two queries are run, one by name and one by number, each
 * excluding the bill's own id and narrowed by BaseDataHisHelper.addHisCurrFilter. Their results
 * pick one of three error messages.
 */
package kd.swc.pcs.opplugin.validator.costcfg;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator;

/**
  * @Description: 成本项维度保存校验
  */
public class CostItemCfgQualitySaveValidator extends SWCDataBaseValidator {

	@SuppressWarnings("unchecked")
	@Override
	public void validate() {
		OperateOption option = getOption();
		String importType = option.getVariables().get("isimport");
		if ("1".equals(importType)) {
			return;
		}
		ExtendedDataEntity[] extendedDataEntities = getDataEntities();
		ValidateContext validateContext = getValidateContext();
		ValidateResultCollection validateResults = validateContext.getValidateResults();
		List<ValidateResult> validateErrors = validateResults.getValidateErrors();
		if (!validateErrors.isEmpty()) {
			return;
		}

		for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
			DynamicObject costCfgDy = extendedDataEntity.getDataEntity();
			String qualityName = costCfgDy.getString("qualityname");
			long id = costCfgDy.getLong("id");
			// A bill with an empty qualityname skips the number check as well as the name check.
			if (SWCStringUtils.isEmpty(qualityName)) {
				continue;
			}
			DynamicObjectType dynamicObjectType = costCfgDy.getDynamicObjectType();
			String name = dynamicObjectType.getName();
			// Only bills of pcs_costitemcfg are checked for duplicates against pcs_costitemcfg
			// records, with the bill's own id excluded.
			if (!"pcs_costitemcfg".equals(name)) {
				continue;
			}
			QFilter nameFilter = new QFilter("qualityname", "=", qualityName);
			nameFilter.and(new QFilter("id", "!=", id));
			SWCDataServiceHelper helper = new SWCDataServiceHelper("pcs_costitemcfg");
			// addHisCurrFilter is applied to each filter before that filter's query runs.
			BaseDataHisHelper.addHisCurrFilter(nameFilter);
			DynamicObject[] queryNameResult = helper.query(new QFilter[] { nameFilter });

			String qualityNumber = costCfgDy.getString("qualitynumber");
			QFilter numberFilter = new QFilter("qualitynumber", "=", qualityNumber);
			numberFilter.and(new QFilter("id", "!=", id));
			BaseDataHisHelper.addHisCurrFilter(numberFilter);
			DynamicObject[] queryNumberResult = helper.query(new QFilter[] { numberFilter });

			// Hits on both name and number give the combined message; the else-if chain adds at
			// most one duplicate message per bill.
			if (queryNumberResult.length > 0 && queryNameResult.length > 0) {
				String message = ResManager.loadKDString("“编码”和“名称”存在重复，请重新填写。","CostItemCfgQualitySaveValidator_0","swc-pcs-opplugin",new Object[] {} );
				this.addErrorMessage(extendedDataEntity, message);
			} else if (queryNumberResult.length > 0) {
				String message = ResManager.loadKDString("“编码”重复，请重新填写。","CostItemCfgQualitySaveValidator_1","swc-pcs-opplugin",new Object[] {} );
				this.addErrorMessage(extendedDataEntity, message);
			} else if (queryNameResult.length > 0) {
				String message = ResManager.loadKDString("名称存在重复，请重新填写。","CostItemCfgQualitySaveValidator_2","swc-pcs-opplugin",new Object[] {} );
				this.addErrorMessage(extendedDataEntity, message);
			}
		}
	}
}
