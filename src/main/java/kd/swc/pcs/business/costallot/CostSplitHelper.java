package kd.swc.pcs.business.costallot;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 分配单拆单规则帮助类
 */
public class CostSplitHelper {

	/**
	 * The cost dimension schemes of the split rules already submitted or audited. A rule that is
	 * only saved ("A") is left out, so the rule being submitted is not its own duplicate.
	 */
	public List<Long> getExistCostAdapterList() {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("pcs_costsplitrule");
		DynamicObject[] costSplitRules = helper.query(new QFilter[] { new QFilter("status", "!=", "A") });
		List<Long> costAdapterIdList = new ArrayList<>(costSplitRules.length);
		for (DynamicObject costSplitRule : costSplitRules) {
			costAdapterIdList.add(costSplitRule.getLong("costadapter.id"));
		}
		return costAdapterIdList;
	}
}
