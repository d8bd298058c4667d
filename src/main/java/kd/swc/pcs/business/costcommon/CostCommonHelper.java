package kd.swc.pcs.business.costcommon;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 成本公共帮助类
 */
public class CostCommonHelper {

	/**
	 * The id of the cost setting type (pcs_costcfgtype) whose form is formId, or null where there is none.
	 */
	public static Long getCostCfgTypeIdByFormId(String formId) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("pcs_costcfgtype");
		DynamicObject[] costCfgTypes = helper.query(new QFilter[] { new QFilter("formid", "=", formId) });
		return costCfgTypes.length == 0 ? null : costCfgTypes[0].getLong("id");
	}
}
