/*
 * Rejects cost settings whose bsed falls before the first effective date of the related salary
 * file. The date path depends on the first bill's form: pcs_costsalaryfilecfg reads
 * source.firstbsed, and any other form reads creatorobj.firstbsed. That path is then used for
 * every bill in the batch.
 */
package kd.swc.pcs.opplugin.validator.costcfg;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator;

public class CostSalaryfileBsedValidator extends SWCDataBaseValidator {

	@Override
	public void validate() {
		ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
		if (extendedDataEntities.length == 0) {
			return;
		}
		this.validatorBSed(extendedDataEntities);
	}

	private void validatorBSed(ExtendedDataEntity[] extendedDataEntities) {
		ExtendedDataEntity extendedDataEntityFirst = extendedDataEntities[0];
		String billName = extendedDataEntityFirst.getDataEntity().getDataEntityType().getName();
		String salaryFileBSedKey = "pcs_costsalaryfilecfg".equals(billName) ? "source.firstbsed" : "creatorobj.firstbsed";
		for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
			DynamicObject dataEntity = extendedDataEntity.getDataEntity();
			Date salaryFileBSed = dataEntity.getDate(salaryFileBSedKey);
			Date costCfgBSed = dataEntity.getDate("bsed");
			// If either date is missing, the bill is not checked; otherwise an error is added when
			// SWCDateTimeUtils.dayBefore reports bsed as before the salary file date.
			if (costCfgBSed != null && salaryFileBSed != null) {
				boolean isBeforeFirstBSed = SWCDateTimeUtils.dayBefore(costCfgBSed, salaryFileBSed);
				if (isBeforeFirstBSed) {
					this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("生效日期应晚于或等于薪资档案的最早生效日期。",
							"CostSalaryfileBsedValidator_1", "swc-pcs-opplugin", new Object[] {}));
				}
			}
		}
	}
}
