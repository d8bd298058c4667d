/*
 * Checks that, on cost configuration records whose cost adapter has area type "2", the adapter's
 * country/region matches the country/region of the record's source object. Each mismatching record
 * gets a fatal error. The first record's entity type picks both the source field and the error
 * text, and these are applied to every record in the batch, so the batch is expected to hold a
 * single form type.
 */
package kd.swc.pcs.opplugin.validator.costcfg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator;

public class CostCfgCountryValidator extends SWCDataBaseValidator {

    /**
     * 人力成本维度方案中的“国家/地区”，必须与“薪酬成本设置”、“成本职位设置”、“行政组织成本设置”、“人员薪资档案成本设置”中的“国家/地区”一致
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        if(extendedDataEntities.length == 0){
            return;
        }
        // The first record alone decides the field key and the message, so they are resolved once
        // before the loop instead of per record.
        ExtendedDataEntity extendedDataEntity = extendedDataEntities[0];
        String countryKey = this.getCountryKey(extendedDataEntity);
        String errorCountryMessage = this.getErrorCountryMessage(extendedDataEntity);

        this.validatorCountry(extendedDataEntities, countryKey, errorCountryMessage);
    }


    private void validatorCountry(ExtendedDataEntity[] extendedDataEntities, String countryKey, String errorCountryMessage) {
        // Builds the id path under the source reference. For example, pcs_costpostcfg maps to
        // countryregion, giving source.countryregion.id.
        String sourceCountryKey = countryKey  + ".id" ;
        for(ExtendedDataEntity extendedDataEntity : extendedDataEntities){
            DynamicObject costCfgDy = extendedDataEntity.getDataEntity();
            String costAdapterAreaType = costCfgDy.getString("costadapter.areatype");
            // 仅当区域类型为 "2" 时比较国家/地区
            if("2".equals(costAdapterAreaType)){
                // Records with any other area type are not compared at all. Here both ids are read
                // as longs, and a record passes only when they are equal.
                long costAdapterCountryId = costCfgDy.getLong("costadapter.country.id");
                long sourceCountryId = costCfgDy.getLong("source." + sourceCountryKey );
                if(costAdapterCountryId != sourceCountryId){
                    this.addFatalErrorMessage(extendedDataEntity, errorCountryMessage);
                }
            }
        }
    }

    /**
     * Maps the form name to the source field that holds the country/region. pcs_costdeptcfg,
     * pcs_costpostcfg and pcs_costsalaryfilecfg each have their own field; every other form, such
     * as pcs_costitemcfg or pcs_costsalaryitemcfg, falls through to country.
     */
    private String getCountryKey(ExtendedDataEntity extendedDataEntity) {
        String billName = extendedDataEntity.getDataEntity().getDataEntityType().getName();
        final String countryKey;
        if("pcs_costdeptcfg".equals(billName)){
            countryKey = "companyarea";
        }else if("pcs_costpostcfg".equals(billName)){
            countryKey = "countryregion";
        }else if("pcs_costsalaryfilecfg".equals(billName)){
            countryKey = "payrollregion";
        }else{
            countryKey = "country";
        }
        return countryKey;
    }

    /**
     * Picks the localized error text for the form. A form not listed below keeps remark at its
     * initial value.
     */
    private String getErrorCountryMessage(ExtendedDataEntity extendedDataEntity) {
        String remark = "";
        String billFormId = extendedDataEntity.getDataEntity().getDataEntityType().getName();
        if ("pcs_costitemcfg".equals(billFormId)) {
            remark = ResManager.loadKDString("薪酬项目与人力成本维度方案的“国家/地区”必须一致。", "CostCfgCountryValidator_2","swc-pcs-opplugin", new Object[0]);
        }  else if("pcs_costdeptcfg".equals(billFormId)){
            remark = ResManager.loadKDString("行政组织与人力成本维度方案的“国家/地区”必须一致。","CostCfgCountryValidator_3","swc-pcs-opplugin",new Object[0]);
        }  else if("pcs_costpostcfg".equals(billFormId)){
            remark = ResManager.loadKDString("岗位与人力成本维度方案的“国家/地区”必须一致。","CostCfgCountryValidator_4","swc-pcs-opplugin",new Object[0]);
        }  else if("pcs_costsalaryfilecfg".equals(billFormId)){
            remark = ResManager.loadKDString("人员薪资档案的“发薪管理属地”，与人力成本维度方案的“国家/地区”必须一致。","CostCfgCountryValidator_5","swc-pcs-opplugin",new Object[0]);
        }  else if("pcs_costsalaryitemcfg".equals(billFormId)){
            remark = ResManager.loadKDString("人员薪资档案的“发薪管理属地”与薪酬项目的“国家/地区”及人力成本维度方案的“国家/地区”必须一致。","CostCfgCountryValidator_6","swc-pcs-opplugin",new Object[0]);
        }

        return remark;
    }
}
