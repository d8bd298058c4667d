package kd.swc.pcs.business.costcfg.dataimport.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 成本设置导入帮助类
 */
public class CostCfgImportHelper {

	/**
	 * Whether the cost setting type allows its cost to be split over several rows; false where
	 * there is no such type.
	 */
	public static boolean queryIsAllowedSplitById(Long id) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("pcs_costcfgtype");
		DynamicObject[] costCfgTypes = helper.query(new QFilter[] { new QFilter("id", "=", id) });
		return costCfgTypes.length > 0 && costCfgTypes[0].getBoolean("isallowedsplit");
	}
}
