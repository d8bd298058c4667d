/*
 * Validates cost setting bills on save in two stages: required-field checks on each bill's
 * entries, then percentage rules on the main cost-setting entry of bills that passed. Nothing is
 * checked when the option variable isimport is "1" or "2", or when the shared validate context
 * already holds errors. The form name of the first bill is resolved once to a cost type id and its
 * split flag, and that flag is applied to every bill in the batch. Required-field failures are
 * added as plain errors, while percentage failures are added as fatal errors.
 */
package kd.swc.pcs.opplugin.validator.costcfg;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator;
import kd.swc.pcs.business.costcfg.dataimport.helper.CostCfgImportHelper;
import kd.swc.pcs.business.costcommon.CostCommonHelper;

/**
 * 成本设置保存校验器
 */
public class CostCfgSaveValidator extends SWCDataBaseValidator {

	@SuppressWarnings("unchecked")
	public void validate() {
		OperateOption option = this.getOption();
		String importType = option.getVariables().get("isimport");
		if ("1".equals(importType) || "2".equals(importType)) {
			return;
		}
		ValidateContext validateContext = this.getValidateContext();
		ValidateResultCollection validateResults = validateContext.getValidateResults();
		List<ValidateResult> validateErrors = validateResults.getValidateErrors();
		// Errors from any bill or any earlier validator in this context skip the whole batch, not
		// just the bill they belong to.
		if (!validateErrors.isEmpty()) {
			return;
		}
		//获取所有成本设置
		ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
		// Index 0 is read directly, so at least one data entity must be present; its form name
		// stands for the whole batch.
		DynamicObject firstCostCfgDy = extendedDataEntities[0].getDataEntity();
		String billFormId = firstCostCfgDy.getDataEntityType().getName();
		Long costBizObjId = CostCommonHelper.getCostCfgTypeIdByFormId(billFormId);
		boolean isAllowedSplit = CostCfgImportHelper.queryIsAllowedSplitById(costBizObjId);
		for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
			DynamicObject costCfgDy = extendedDataEntity.getDataEntity();
			DynamicObjectCollection costCfgEntryColl = costCfgDy.getDynamicObjectCollection("costcfgentryentity");
			boolean isEntryInfoValid = this.validateCostCfgEntryInfo(extendedDataEntity, costCfgDy);
			// A failed required-field check ends validation for this bill; later bills are still checked.
			if (!isEntryInfoValid) {
				continue;
			}
			checkProportion(billFormId, isAllowedSplit, extendedDataEntity, costCfgEntryColl);
		}

	}

	/**
	 * With splitting allowed, nonzero calcostproportion values are summed, e.g. 60 + 50 = 110
	 * fails the check below while 60 + 40 = 100 passes. Without splitting, more than one row, or a
	 * single row not exactly 100, gets a fatal error naming billFormId; an empty collection adds
	 * no error.
	 */
	private void checkProportion(String billFormId, boolean isAllowedSplit, ExtendedDataEntity extendedDataEntity, DynamicObjectCollection costCfgEntryColl) {
		BigDecimal costCfgTotal = BigDecimal.ZERO;
		//如果成本类型允许拆分，成本设置百分比合计不能超过100
		if (isAllowedSplit) {
			for (DynamicObject costCfgEntryDy : costCfgEntryColl) {
				BigDecimal calCostProportion =  costCfgEntryDy.getBigDecimal("calcostproportion");
				if(calCostProportion.compareTo(BigDecimal.ZERO) != 0) {
					costCfgTotal = costCfgTotal.add(calCostProportion);
				}
			}
		} else {
			//如果成本类型不允许拆分，成本设置百分比只能设置为100,只允许设置一个
			if (costCfgEntryColl != null && costCfgEntryColl.size() > 1) {
				String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("%s不支持成本分拆,成本设置百分比必须设置为100。", "CostCfgSaveValidator_12", "swc-pcs-opplugin", new Object[0]), billFormId);
				addFatalErrorMessage(extendedDataEntity, errorMsg);
			}else if (costCfgEntryColl != null && costCfgEntryColl.size() == 1) {
				DynamicObject costCfgEntryDy = costCfgEntryColl.get(0);
				BigDecimal calCostProportion =  costCfgEntryDy.getBigDecimal("calcostproportion");
				// compareTo ignores scale, so a stored 100.00 counts as 100.
				if(new BigDecimal( 100).compareTo(calCostProportion) != 0) {
					String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("%s不支持成本分拆,成本设置百分比必须设置为100。", "CostCfgSaveValidator_12", "swc-pcs-opplugin", new Object[0]), billFormId);
					addFatalErrorMessage(extendedDataEntity, errorMsg);
				}
			}
		}
		// Only the split branch adds to costCfgTotal, so this limit only affects types that allow
		// splitting.
		if (costCfgTotal.compareTo(new BigDecimal(100)) > 0) {
			addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("成本设置百分比大于100%，请更正后重新保存。", "CostCfgSaveValidator_1", "swc-pcs-opplugin", new Object[0]));
		}
	}

	/**
	 * 校验成本设置子单据信息
	 * @param extendedDataEntity
	 * @param costCfgDy
	 */
	private boolean validateCostCfgEntryInfo(ExtendedDataEntity extendedDataEntity, DynamicObject costCfgDy) {
		// Forms other than pcs_costitemcfg and pcs_costdeptcfg pass without entry checks.
		String name = costCfgDy.getDataEntityType().getName();
		if ("pcs_costitemcfg".equals(name)) {
			return this.validateCostItemCfgEntryInfo(extendedDataEntity, costCfgDy);
		} else if ("pcs_costdeptcfg".equals(name)) {
			return this.validateCostDeptCfgEntryInfo(extendedDataEntity, costCfgDy);
		}
		return true;
	}

	/**
	 * 校验成本项设置子单据信息
	 * @param extendedDataEntity
	 * @param costCfgDy
	 */
	private boolean validateCostItemCfgEntryInfo(ExtendedDataEntity extendedDataEntity, DynamicObject costCfgDy) {
		DynamicObjectCollection costCfgEntryColl = costCfgDy.getDynamicObjectCollection("costcfgentryentity");
		DynamicObjectCollection costCfgTypeEntryColl = costCfgDy.getDynamicObjectCollection("costcfgtypeentryentity");
		if (costCfgEntryColl.isEmpty() && costCfgTypeEntryColl.isEmpty()) {
			this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("请填写“成本设置”或“优先成本设置”。", "CostCfgSaveValidator_3", "swc-pcs-opplugin", new Object[0]));
			return false;
		}
		if (costCfgTypeEntryColl.size() > 1) {
			this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("只允许设置一个优先成本设置。", "CostCfgSaveValidator_10", "swc-pcs-opplugin", new Object[0]));
			return false;
		}
		boolean costCfgFlag = this.validatorEntryInfo(extendedDataEntity, costCfgEntryColl, "calcostproportion", "coststrucfgvalue", "1");
		if (!costCfgFlag) {
			return false;
		}
		return this.validatorEntryInfo(extendedDataEntity, costCfgTypeEntryColl, "costcfgtypeproportion", "coststrutypecfgvalue", "2");
	}
	
	/**
	 * 校验成本部门设置子单据信息
	 * @param extendedDataEntity
	 * @param costCfgDy
	 */
	private boolean validateCostDeptCfgEntryInfo(ExtendedDataEntity extendedDataEntity, DynamicObject costCfgDy) {
		DynamicObjectCollection costCfgEntryColl = costCfgDy.getDynamicObjectCollection("costcfgentryentity");
		DynamicObjectCollection costCfgTypeEntryColl = costCfgDy.getDynamicObjectCollection("costcfgtypeentryentity");
		if (costCfgEntryColl.isEmpty() && costCfgTypeEntryColl.isEmpty()) {
			this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("请填写“成本设置”或“兜底成本设置”。", "CostCfgSaveValidator_4", "swc-pcs-opplugin", new Object[0]));
			return false;
		}
		if (costCfgTypeEntryColl.size() > 1) {
			this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("只允许设置一个兜底成本设置。", "CostCfgSaveValidator_11", "swc-pcs-opplugin", new Object[0]));
			return false;
		}
		// The && short-circuits, so the type entry is only checked once the main entry has passed,
		// giving at most one message per bill.
		return this.validatorEntryInfo(extendedDataEntity, costCfgEntryColl, "calcostproportion", "coststrucfgvalue", "1")
				&& this.validatorEntryInfo(extendedDataEntity, costCfgTypeEntryColl, "costcfgtypeproportion", "coststrutypecfgvalue", "3");
	}

	/**
	 * 必填校验 1-成本设置，2-优先成本设置,3-兜底成本设置
	 * @param extendedDataEntity
	 * @param entryColl
	 * @param proportionKey 百分比字段名
	 * @param valueKey 值
	 * @param entryEntityType 成本设置类型
	 */
	private boolean validatorEntryInfo(ExtendedDataEntity extendedDataEntity, DynamicObjectCollection entryColl, String proportionKey, String valueKey, String entryEntityType) {
		// entryEntityType only chooses the entry label placed in the messages; any value other
		// than "1", "2" or "3" leaves the label blank while the rows are still checked.
		String entryEntityName = "";
		switch (entryEntityType) {
			case "1":
				entryEntityName = ResManager.loadKDString("“成本设置”", "CostCfgSaveValidator_5", "swc-pcs-opplugin", new Object[0]);
				break;
			case "2":
				entryEntityName = ResManager.loadKDString("“优先成本设置”", "CostCfgSaveValidator_6", "swc-pcs-opplugin", new Object[0]);
				break;
			case "3":
				entryEntityName = ResManager.loadKDString("“兜底成本设置”", "CostCfgSaveValidator_7", "swc-pcs-opplugin", new Object[0]);
				break;
			default:
				break;
		}
		// Rows are scanned in order and the first bad row stops the scan; the reported row is i +
		// 1, so index 0 shows as row 1.
		for (int i = 0; i < entryColl.size(); i++) {
			DynamicObject entryDy = entryColl.get(i);
			BigDecimal proportion = entryDy.getBigDecimal(proportionKey);
			String cfgValue = entryDy.getString(valueKey);
			if (cfgValue.isEmpty()) {
				String errorInfo = ResManager.loadKDString("请填写{0}第{1}行:“成本维度组合值”。", "CostCfgSaveValidator_8", "swc-pcs-opplugin", new Object[] {entryEntityName, i + 1 });
				this.addErrorMessage(extendedDataEntity, errorInfo);
				return false;
			}
			// A proportion equal to zero at any scale counts as not filled in.
			if (BigDecimal.ZERO.compareTo(proportion) == 0) {
				String errorInfo = ResManager.loadKDString("请填写{0}第{1}行:“百分比(%)”。", "CostCfgSaveValidator_13", "swc-pcs-opplugin", new Object[] { entryEntityName, i+1});
				this.addErrorMessage(extendedDataEntity, errorInfo);
				return false;
			}
		}
		return true;
	}
}
