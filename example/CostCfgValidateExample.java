/*
 * Fills an in-memory store with the records the validators look up, then builds batches of bills
 * of four cost setting forms and of split rules, and runs one operation per batch. validate wraps
 * each bill once and hands the same wrappers, option and ValidateContext to each validator in list
 * order, so all messages land in one shared list. A later validator runs after the earlier ones
 * have recorded theirs. print then picks each bill's messages out of that list by object identity.
 * The lookups find nothing until saveRecords has run, since the store starts empty.
 */
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.entity.validate.ValidateResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.pcs.opplugin.validator.costcfg.CostCfgCountryValidator;
import kd.swc.pcs.opplugin.validator.costcfg.CostCfgImportValidator;
import kd.swc.pcs.opplugin.validator.costcfg.CostCfgSaveValidator;
import kd.swc.pcs.opplugin.validator.costcfg.CostItemCfgQualitySaveValidator;
import kd.swc.pcs.opplugin.validator.costcfg.CostSalaryfileBsedValidator;
import kd.swc.pcs.opplugin.validator.costcfg.CostSplitSubmitValidator;

/**
 * Does the host's part for the cost-setting validators: saves the records they read, builds the
 * bills of a few operations, runs each operation's validators in turn over one ValidateContext and
 * prints their messages.
 */
public class CostCfgValidateExample {
	/**
	 * The first argument is the form id that saveRecords matches against pcs_costcfgtype.formid;
	 * the second is the display name.
	 */
	static final DynamicObjectType ITEM = new DynamicObjectType("pcs_costitemcfg", "薪酬成本设置");
	static final DynamicObjectType DEPT = new DynamicObjectType("pcs_costdeptcfg", "行政组织成本设置");
	static final DynamicObjectType SALARY_FILE = new DynamicObjectType("pcs_costsalaryfilecfg", "人员薪资档案成本设置");
	static final DynamicObjectType SPLIT_RULE = new DynamicObjectType("pcs_costsplitrule", "分配单拆单规则");
	/**
	 * One type for every record that only carries referenced values: countries, schemes, sources
	 * and entry rows.
	 */
	static final DynamicObjectType REFERENCE = new DynamicObjectType("reference", "引用资料");
	/**
	 * CHINA and JAPAN differ only in id and are the only country values the bills use.
	 */
	static final DynamicObject CHINA = record(REFERENCE, "id", 1L);
	static final DynamicObject JAPAN = record(REFERENCE, "id", 2L);
	/** A cost dimension scheme of area type "2", for CHINA, that already has a submitted split rule. */
	static final DynamicObject ADAPTER = record(REFERENCE, "id", 100L, "areatype", "2", "country", CHINA);
	/**
	 * Same area type and country as ADAPTER but id 101, for which no rule is saved, so only a
	 * second rule on it within one batch can clash.
	 */
	static final DynamicObject NEW_ADAPTER = record(REFERENCE, "id", 101L, "areatype", "2", "country", CHINA);

	public static void main(String[] args) {
		// Must come first: the type, split rule and current cost item lookups all read the shared
		// static store.
		saveRecords();
		// ITEM-1's rows give 60 + 40 = 100 and ITEM-2's give 60 + 50 = 110; ITEM-2 also names
		// JAPAN while ADAPTER is of CHINA.
		DynamicObject[] items = { costCfg(ITEM, "ITEM-1", record(REFERENCE, "country", CHINA), costRows(60, 40), typeRows()),
				costCfg(ITEM, "ITEM-2", record(REFERENCE, "country", JAPAN), costRows(60, 50), typeRows()) };
		print("save 薪酬成本设置 (a type that splits)", items,
				validate(null, List.of(new CostCfgSaveValidator(), new CostCfgCountryValidator()), items));
		// pcs_costdeptcfg is saved with isallowedsplit false; DEPT-2 sums to 100 yet has two rows,
		// and DEPT-3 has one row of 90.
		DynamicObject[] depts = { costCfg(DEPT, "DEPT-1", null, costRows(100), typeRows()),
				costCfg(DEPT, "DEPT-2", null, costRows(50, 50), typeRows()), costCfg(DEPT, "DEPT-3", null, costRows(90), typeRows()) };
		print("save 行政组织成本设置 (a type that does not split)", depts, validate(null, List.of(new CostCfgSaveValidator()), depts));
		// ITEM-4 repeats the name and number of the current record with id 20 that saveRecords
		// stores; ITEM-3 repeats neither.
		DynamicObject[] namedItems = { namedItemCfg("ITEM-3", "岗位工资", "GWGZ"), namedItemCfg("ITEM-4", "基本工资", "JBGZ") };
		print("save 薪酬成本设置 (a name and number in use)", namedItems, validate(null,
				List.of(new CostCfgSaveValidator(), new CostCfgCountryValidator(), new CostItemCfgQualitySaveValidator()), namedItems));
		// Both files start on 2026-01-01; SF-2's own date is one day earlier, and its payroll
		// region is JAPAN.
		DynamicObject[] salaryFiles = { salaryFileCfg("SF-1", CHINA, date(2026, 1, 1)), salaryFileCfg("SF-2", JAPAN, date(2025, 12, 31)) };
		print("save 人员薪资档案成本设置", salaryFiles,
				validate(null, List.of(new CostCfgCountryValidator(), new CostSalaryfileBsedValidator()), salaryFiles));
		// With isimport "1" only the import check runs; IMP-ITEM-2 has two type rows, 30 and 70.
		DynamicObject[] itemImports = { costCfg(ITEM, "IMP-ITEM-1", null, costRows(60, 40), typeRows(100)),
				costCfg(ITEM, "IMP-ITEM-2", null, costRows(100), typeRows(30, 70)) };
		print("import 薪酬成本设置 (isimport 1)", itemImports, validate("1", List.of(new CostCfgImportValidator()), itemImports));
		DynamicObject[] deptImports = { costCfg(DEPT, "IMP-DEPT-1", null, costRows(100), typeRows(100)),
				costCfg(DEPT, "IMP-DEPT-2", null, costRows(90), typeRows(100)) };
		print("import 行政组织成本设置 (isimport 1)", deptImports, validate("1", List.of(new CostCfgImportValidator()), deptImports));
		// RULE-1 uses ADAPTER, whose id 100 already has the stored rule of status B; RULE-3
		// repeats RULE-2's scheme in the same batch.
		DynamicObject[] rules = { splitRule("RULE-1", ADAPTER), splitRule("RULE-2", NEW_ADAPTER), splitRule("RULE-3", NEW_ADAPTER) };
		print("submit 分配单拆单规则", rules, validate(null, List.of(new CostSplitSubmitValidator()), rules));
	}

	/** The records the validators read: the cost setting types, a submitted split rule and a current pcs_costitemcfg. */
	static void saveRecords() {
		// Type 1 allows splitting and type 2 does not. CostCommonHelper maps a form id to these
		// ids, and CostCfgImportHelper reads isallowedsplit by id, giving false where no type has
		// that id.
		DynamicObjectType costCfgType = new DynamicObjectType("pcs_costcfgtype", "成本设置类型");
		new SWCDataServiceHelper("pcs_costcfgtype").save(new DynamicObject[] {
				record(costCfgType, "id", 1L, "formid", "pcs_costitemcfg", "isallowedsplit", true),
				record(costCfgType, "id", 2L, "formid", "pcs_costdeptcfg", "isallowedsplit", false) });
		// Status B is not "A", so CostSplitHelper.getExistCostAdapterList returns 100, read
		// through "costadapter.id".
		new SWCDataServiceHelper("pcs_costsplitrule").save(new DynamicObject[] { record(SPLIT_RULE, "id", 10L, "costadapter", ADAPTER, "status", "B") });
		// iscurrentversion "1" is the condition BaseDataHisHelper.addHisCurrFilter adds, so this
		// record counts as current.
		new SWCDataServiceHelper("pcs_costitemcfg").save(new DynamicObject[] {
				record(ITEM, "id", 20L, "qualityname", "基本工资", "qualitynumber", "JBGZ", "iscurrentversion", "1") });
	}

	/** Does what the host's operation does: hands the batch, the option and one context to each validator in turn. */
	static List<ValidateResult> validate(String isImport, List<AbstractValidator> validators, DynamicObject... bills) {
		// Each bill is wrapped once and the same wrapper goes to every validator, so the results
		// of different validators point at one object per bill.
		ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[bills.length];
		for (int i = 0; i < bills.length; i++) {
			dataEntities[i] = new ExtendedDataEntity(bills[i]);
		}
		OperateOption option = new OperateOption();
		// With null the variable is absent altogether, which differs from any value such as "2".
		if (isImport != null) {
			option.getVariables().put("isimport", isImport);
		}
		// One context for the whole operation: a validator can read what earlier ones in the list
		// recorded, so the list order can change the outcome.
		ValidateContext context = new ValidateContext();
		for (AbstractValidator validator : validators) {
			validator.setValidateContext(context);
			validator.setDataEntities(dataEntities);
			validator.setOption(option);
			validator.validate();
		}
		// All validators' messages, in the order they were recorded.
		return context.getValidateResults().getValidateErrors();
	}

	private static void print(String operation, DynamicObject[] bills, List<ValidateResult> results) {
		System.out.println("== " + operation);
		for (DynamicObject bill : bills) {
			String number = bill.getString("number");
			// Matches on the identity of the DynamicObject that validate wrapped, so a copy with
			// equal values would not match.
			List<ValidateResult> billResults = results.stream().filter(r -> r.getDataEntity().getDataEntity() == bill).toList();
			if (billResults.isEmpty()) {
				System.out.println("  " + number + " passes");
			}
			for (ValidateResult result : billResults) {
				// isFatal separates results from addFatalErrorMessage from those from
				// addErrorMessage.
				System.out.println("  " + number + (result.isFatal() ? " fatal: " : " error: ") + result.getMessage());
			}
		}
	}

	static DynamicObject record(DynamicObjectType type, Object... namesAndValues) {
		DynamicObject record = new DynamicObject(type);
		// Names sit at even positions with their values after them. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name, and a name that is not a String throws
		// ClassCastException.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			record.set((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return record;
	}

	static DynamicObject costCfg(DynamicObjectType form, String number, DynamicObject source, DynamicObjectCollection costRows,
			DynamicObjectCollection typeRows) {
		// Every cost setting bill gets ADAPTER (area type 2, CHINA) as its scheme; the country or
		// the salary file goes in source.
		return record(form, "number", number, "costadapter", ADAPTER, "source", source, "costcfgentryentity", costRows,
				"costcfgtypeentryentity", typeRows);
	}

	/** A 薪酬成本设置 of CHINA, one row of 100, with the name and number its quality validator checks. */
	static DynamicObject namedItemCfg(String number, String qualityName, String qualityNumber) {
		// One row of 100 and the same country as ADAPTER, as in the batches where such bills pass.
		DynamicObject bill = costCfg(ITEM, number, record(REFERENCE, "country", CHINA), costRows(100), typeRows());
		bill.set("qualityname", qualityName);
		bill.set("qualitynumber", qualityNumber);
		return bill;
	}

	static DynamicObject salaryFileCfg(String number, DynamicObject payrollRegion, Date bsed) {
		// The file's first effective date is fixed at 2026-01-01 and is read through the path
		// source.firstbsed; bsed is the bill's own date.
		DynamicObject salaryFile = record(REFERENCE, "payrollregion", payrollRegion, "firstbsed", date(2026, 1, 1));
		DynamicObject bill = costCfg(SALARY_FILE, number, salaryFile, costRows(100), typeRows());
		bill.set("bsed", bsed);
		return bill;
	}

	static DynamicObject splitRule(String number, DynamicObject costAdapter) {
		// Status A marks a rule that is only saved, which CostSplitHelper leaves out of the
		// existing schemes.
		return record(SPLIT_RULE, "number", number, "costadapter", costAdapter, "status", "A");
	}

	/** Rows of “成本设置”, one a percentage. */
	static DynamicObjectCollection costRows(int... proportions) {
		return rows("coststrucfgvalue", "calcostproportion", proportions);
	}

	/** Rows of “优先成本设置” or “兜底成本设置”, one a percentage. */
	static DynamicObjectCollection typeRows(int... proportions) {
		return rows("coststrutypecfgvalue", "costcfgtypeproportion", proportions);
	}

	private static DynamicObjectCollection rows(String valueKey, String proportionKey, int... proportions) {
		DynamicObjectCollection rows = new DynamicObjectCollection();
		for (int proportion : proportions) {
			// The value is "CC" plus the percentage, so costRows(50, 50) gives two rows both
			// valued CC50; with no arguments the collection is empty, not null.
			rows.add(record(REFERENCE, valueKey, "CC" + proportion, proportionKey, new BigDecimal(proportion)));
		}
		return rows;
	}

	static Date date(int year, int month, int day) {
		// Midnight in the system zone, the same zone SWCDateTimeUtils.dayBefore uses, so one day
		// earlier here is one calendar day earlier there.
		return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
