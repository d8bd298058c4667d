/*
 * Runs extra checks on the cost percentage entries of cost configuration records, but only when
 * the operation is an import, marked by the isimport variable being 1 or 2. The first record's
 * form id is mapped through CostCommonHelper to a cost configuration type, and that type's
 * allow-split flag from CostCfgImportHelper then governs every record. Split-allowed forms may
 * total at most 100 percent; other forms need a single 100 percent entry. Item and department
 * forms also get checks on their priority or fallback cost entry. Each failure adds a fatal error
 * to the record instead of stopping the loop.
 */
package kd.swc.pcs.opplugin.validator.costcfg;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator;
import kd.swc.pcs.business.costcfg.dataimport.helper.CostCfgImportHelper;
import kd.swc.pcs.business.costcommon.CostCommonHelper;

/**
 * 导入校验：人力成本维度设置
 */
public class CostCfgImportValidator extends SWCDataBaseValidator {
    @Override
    public void validate() {
        OperateOption option = this.getOption();
        Map<String, String> variables = option.getVariables();
        // Any other value, including a missing variable, makes the validator return without
        // checking anything.
        String importType = variables.get("isimport");
        //非导入不校验
        if (!"1".equals(importType) && !"2".equals(importType)){
            return;
        }

        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        if(extendedDataEntities.length == 0){
            return;
        }
        // 当前单据为导入数据时，才校验导入数据的合法性
        DynamicObject dataEntity = extendedDataEntities[0].getDataEntity();
        // The split flag is looked up once, from the first record's form, and is reused for all
        // records.
        String billFormId = dataEntity.getDataEntityType().getName();
        Long costBizObjId = CostCommonHelper.getCostCfgTypeIdByFormId(billFormId);
        boolean isAllowedSplit = CostCfgImportHelper.queryIsAllowedSplitById(costBizObjId);
        this.checkProportionAndMustInput(extendedDataEntities, isAllowedSplit);
    }


    private void checkProportionAndMustInput(ExtendedDataEntity[] dataEntities, boolean isAllowedSplit) {
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection costCfgEntryColl = dataEntity.getDynamicObjectCollection("costcfgentryentity");
            String billName = dataEntity.getDataEntityType().getDisplayName().getLocaleValue();
            // A record without a cost setting entry collection skips every check, including the
            // form-specific ones below.
            if (costCfgEntryColl == null){
                continue;
            }
            if (isAllowedSplit){
                //允许成本分拆
                this.validateEntryProportionInfo(costCfgEntryColl, extendedDataEntity);
            }else {
                //不允许成本分拆
                this.checkIsNotAllowSplitProportion(costCfgEntryColl, billName, extendedDataEntity);
            }

            // Only pcs_costitemcfg and pcs_costdeptcfg have a second type entry to validate. Other
            // forms stop after the percentage check.
            String billFormId = dataEntity.getDataEntityType().getName();
            if ("pcs_costitemcfg".equals(billFormId)) {
               this.validatorCostItem(extendedDataEntity, costCfgEntryColl);
            }else if("pcs_costdeptcfg".equals(billFormId)) {
               this.validatorCostDept(extendedDataEntity, costCfgEntryColl);
            }
        }
    }

    /**
     * Department form rules: it requires a cost setting row or a fallback row, allows at most one
     * fallback row, and that row must equal exactly 100.
     */
    private void validatorCostDept(ExtendedDataEntity extendedDataEntity, DynamicObjectCollection costCfgEntryColl) {
        DynamicObjectCollection costCfgTypeEntryColl = extendedDataEntity.getDataEntity().getDynamicObjectCollection("costcfgtypeentryentity");
        if(costCfgTypeEntryColl == null){
            return;
        }
        //必录
        if(costCfgEntryColl.isEmpty() && costCfgTypeEntryColl.isEmpty()){
            String errorMsg =  ResManager.loadKDString("请填写“成本设置”或“兜底成本设置”。", "CostCfgImportValidator_0","swc-pcs-opplugin",new Object[0]);
            this.addFatalErrorMessage(extendedDataEntity, errorMsg);
        }
        //兜底成本设置 ，只能一条
        if(costCfgTypeEntryColl.size() > 1){
            String errorMsg =  ResManager.loadKDString("只允许设置一个兜底成本设置。", "CostCfgImportValidator_1","swc-pcs-opplugin",new Object[0]);
            this.addFatalErrorMessage(extendedDataEntity, errorMsg);
        }else if(costCfgTypeEntryColl.size() == 1){
            //兜底成本的成本设置总和 = 100
            DynamicObject dynamicEntryObject = costCfgTypeEntryColl.get(0);
            BigDecimal costCfgTypeProportion = dynamicEntryObject.getBigDecimal("costcfgtypeproportion");
            // compareTo ignores scale, so 100.00 passes while 99.99 or 100.01 fail.
            if(new BigDecimal(100).compareTo(costCfgTypeProportion) != 0){
                String errorMsg =  ResManager.loadKDString("“兜底成本设置”百分比必须设置为100%。", "CostCfgImportValidator_3","swc-pcs-opplugin",new Object[0]);
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }

        }
    }

    /**
     * Item form rules: the same required-entry and single-row rules as the department form apply.
     * The priority row, however, only has an upper bound of 100, so 30 or 0 pass and 100.5 fails.
     */
    private void validatorCostItem(ExtendedDataEntity extendedDataEntity, DynamicObjectCollection costCfgEntryColl){
        DynamicObjectCollection costCfgTypeEntryColl = extendedDataEntity.getDataEntity().getDynamicObjectCollection("costcfgtypeentryentity");
        if(costCfgTypeEntryColl == null){
            return;
        }
        //必录
        if(costCfgEntryColl.isEmpty() && costCfgTypeEntryColl.isEmpty()){
            String errorMsg =  ResManager.loadKDString("请填写“成本设置”或“优先成本设置”。", "CostCfgImportValidator_4","swc-pcs-opplugin",new Object[0]);
            this.addFatalErrorMessage(extendedDataEntity, errorMsg);
        }
        //优先成本设置 ，只能一条
        if(costCfgTypeEntryColl.size() > 1){
            String errorMsg =  ResManager.loadKDString("只允许设置一个优先成本设置。", "CostCfgImportValidator_5","swc-pcs-opplugin",new Object[0]);
            this.addFatalErrorMessage(extendedDataEntity, errorMsg);
        }else if(costCfgTypeEntryColl.size() == 1){
            //优先成本设置的成本设置总和 <= 100
            DynamicObject dynamicEntryObject = costCfgTypeEntryColl.get(0);
            BigDecimal costCfgTypeProportion = dynamicEntryObject.getBigDecimal("costcfgtypeproportion");
            if(costCfgTypeProportion.compareTo(new BigDecimal(100)) > 0){
                String errorMsg =  ResManager.loadKDString("优先成本设置百分比超过100%。", "CostCfgImportValidator_6","swc-pcs-opplugin",new Object[0]);
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }

        }
    }


    /**
     * 不允许成本分拆时，“成本设置”只能输入一条，且等于100。
     */
    public void checkIsNotAllowSplitProportion(DynamicObjectCollection costCfgEntryColl, String costCfgTypeName, ExtendedDataEntity extendedDataEntity) {
        // Two or more rows fail without any percentage check, and an empty collection adds no
        // error here. The localized form display name fills the %s placeholder.
        if (costCfgEntryColl.size() > 1){
            String  errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("%s不支持成本分拆,成本设置百分比必须设置为100。",
                    "CostCfgImportValidator_7","swc-pcs-opplugin",new Object[0]), costCfgTypeName);
            this.addFatalErrorMessage(extendedDataEntity, errorMsg);
        }else if(costCfgEntryColl.size() == 1){
            DynamicObject costCfgEntryDy = costCfgEntryColl.get(0);
            BigDecimal calCostProportion = costCfgEntryDy.getBigDecimal("calcostproportion");
            //校验 这条数据成本设置百分比是否为100
            if(new BigDecimal(100).compareTo(calCostProportion) != 0){
                String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("%s不支持成本分拆,成本设置百分比必须设置为100。",
                        "CostCfgImportValidator_7","swc-pcs-opplugin",new Object[0]), costCfgTypeName);
                this.addFatalErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }


    /**
     * 校验“成本设置”的分录的“百分比”累计加总不得大于100%。
     */
    public void validateEntryProportionInfo(DynamicObjectCollection costCfgEntryColl, ExtendedDataEntity extendedDataEntity) {
        // Sums the rows' percentages. For example, rows of 60, 30 and 20 total 110 and fail, while
        // 60 and 40 total exactly 100 and pass, because only a total above 100 is rejected.
        BigDecimal costCfgTotal = BigDecimal.ZERO;
        for(DynamicObject costCfgEntryDy : costCfgEntryColl){
            BigDecimal calCostProportion = costCfgEntryDy.getBigDecimal("calcostproportion");
            if(BigDecimal.ZERO.compareTo(calCostProportion) != 0){
                costCfgTotal = costCfgTotal.add(calCostProportion);
            }
        }
        // Only the total is checked here, so no single row is limited on its own as long as the
        // sum stays within 100.
        if(costCfgTotal.compareTo(new BigDecimal(100)) > 0){
            String errorMsg =  ResManager.loadKDString("成本设置百分比不得大于100%。", "CostCfgImportValidator_8","swc-pcs-opplugin",new Object[0]);
            this.addFatalErrorMessage(extendedDataEntity, errorMsg);
        }
    }
}
