/*
 * Rejects split rules whose costadapter.id already has a rule, either in the list returned by
 * CostSplitHelper.getExistCostAdapterList or earlier in the same batch.
 */
package kd.swc.pcs.opplugin.validator.costcfg;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator;
import kd.swc.pcs.business.costallot.CostSplitHelper;

public class CostSplitSubmitValidator extends SWCDataBaseValidator {

	@Override
	public void validate() {
		ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
		CostSplitHelper costSplitHelper = new CostSplitHelper();
		List<Long> existCostAdapterList = costSplitHelper.getExistCostAdapterList();
		List<Long> costAdapterIdList = new ArrayList<>(10);
		for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
			DynamicObject costSplitDy = extendedDataEntity.getDataEntity();
			long costAdapterId = costSplitDy.getLong("costadapter.id");
			// Example: with no existing ids and bills using adapters 5, 5 and 7, the first 5 is
			// recorded, the second 5 gets a fatal error, and 7 is recorded. Only bills that pass
			// are added to the batch list.
			if (existCostAdapterList.contains(costAdapterId) || costAdapterIdList.contains(costAdapterId)) {
				this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("“人力成本维度方案”已存在对应“分配单拆单规则”，请重新填写。",
						"CostSplitSubmitValidator_3", "swc-pcs-opplugin", new Object[] {}));
			} else {
				costAdapterIdList.add(costAdapterId);
			}
		}
	}

}
