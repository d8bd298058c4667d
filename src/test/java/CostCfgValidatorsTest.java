/*
 * Checks the messages each validator records, run alone or after another validator through the
 * example's validate, against bills built with the example's builders. Each assertion lists
 * "number: message" in the order recorded, so an empty list means every bill passed. The records
 * from saveRecords are saved once, when the class initializes. Because the store is static, a
 * record saved inside a test, such as the draft rule, stays for every later test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.validate.AbstractValidator;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.pcs.opplugin.validator.costcfg.CostCfgCountryValidator;
import kd.swc.pcs.opplugin.validator.costcfg.CostCfgImportValidator;
import kd.swc.pcs.opplugin.validator.costcfg.CostCfgSaveValidator;
import kd.swc.pcs.opplugin.validator.costcfg.CostItemCfgQualitySaveValidator;
import kd.swc.pcs.opplugin.validator.costcfg.CostSalaryfileBsedValidator;
import kd.swc.pcs.opplugin.validator.costcfg.CostSplitSubmitValidator;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Runs the validators as the host joins them, through the example's host part (hence the extends),
 * over the records it saves: pcs_costitemcfg splits, pcs_costdeptcfg does not.
 */
class CostCfgValidatorsTest extends CostCfgValidateExample {
	static {
		// Runs once, before any nested test instance exists, since each inner instance needs an
		// outer one; a second run would save every record twice.
		saveRecords();
	}

	/** "number: message" for each message the operation recorded. */
	static List<String> messages(String isImport, List<AbstractValidator> validators, DynamicObject... bills) {
		// Bills are told apart only by number and order here, so each bill in a batch gets its own
		// number.
		return validate(isImport, validators, bills).stream()
				.map(r -> r.getDataEntity().getDataEntity().getString("number") + ": " + r.getMessage()).toList();
	}

	@Nested
	class Save {
		@Test
		void refusesSplitRowsOverHundred() {
			// A sums to 60 + 40 = 100 and passes; B sums to 110.
			assertEquals(List.of("B: 成本设置百分比大于100%，请更正后重新保存。"), messages(null, List.of(new CostCfgSaveValidator()),
					costCfg(ITEM, "A", null, costRows(60, 40), typeRows()), costCfg(ITEM, "B", null, costRows(60, 50), typeRows())));
		}

		@Test
		void typeThatDoesNotSplitWantsOneRowOfHundred() {
			// pcs_costdeptcfg has isallowedsplit false. B is refused although 50 + 50 = 100
			// because it has two rows, and C has one row of 90. The message names the form by
			// getName.
			assertEquals(List.of("B: pcs_costdeptcfg不支持成本分拆,成本设置百分比必须设置为100。", "C: pcs_costdeptcfg不支持成本分拆,成本设置百分比必须设置为100。"),
					messages(null, List.of(new CostCfgSaveValidator()), costCfg(DEPT, "A", null, costRows(100), typeRows()),
							costCfg(DEPT, "B", null, costRows(50, 50), typeRows()), costCfg(DEPT, "C", null, costRows(90), typeRows())));
		}

		@Test
		void formWithoutCostTypeDoesNotSplit() {
			// No pcs_costcfgtype has formid pcs_costpostcfg, so getCostCfgTypeIdByFormId gives
			// null. A lookup of isallowedsplit by null matches no id and gives false, so even 60 +
			// 40 is refused.
			DynamicObject post = costCfg(new DynamicObjectType("pcs_costpostcfg", "成本职位设置"),
					"A", null, costRows(60, 40), typeRows());
			assertEquals(List.of("A: pcs_costpostcfg不支持成本分拆,成本设置百分比必须设置为100。"), messages(null, List.of(new CostCfgSaveValidator()), post));
		}

		@Test
		void importsAndEarlierErrorsSkipIt() {
			DynamicObject over = costCfg(ITEM, "A", record(REFERENCE, "country", JAPAN), costRows(60, 50), typeRows());
			// isimport "2" is expected to keep the save check quiet, even for 60 + 50 = 110.
			assertEquals(List.of(), messages("2", List.of(new CostCfgSaveValidator()), over));
			// With the country check first, only its message is expected; the shared context holds
			// that message when the save check runs.
			assertEquals(List.of("A: 薪酬项目与人力成本维度方案的“国家/地区”必须一致。"),
					messages(null, List.of(new CostCfgCountryValidator(), new CostCfgSaveValidator()), over));
		}

		@Test
		void requiredRowsNameTheirEntryAndRow() {
			DynamicObject missingValue = costCfg(ITEM, "A", null, costRows(40, 60), typeRows());
			// Index 1 is the second row, hence 第2行 in the message.
			missingValue.getDynamicObjectCollection("costcfgentryentity").get(1).set("coststrucfgvalue", "");
			assertEquals(List.of("A: 请填写“成本设置”第2行:“成本维度组合值”。"), messages(null, List.of(new CostCfgSaveValidator()), missingValue));
			// A priority row of 0 is expected to count as not filled.
			assertEquals(List.of("B: 请填写“优先成本设置”第1行:“百分比(%)”。"),
					messages(null, List.of(new CostCfgSaveValidator()), costCfg(ITEM, "B", null, costRows(100), typeRows(0))));
			assertEquals(List.of("C: 只允许设置一个优先成本设置。"),
					messages(null, List.of(new CostCfgSaveValidator()), costCfg(ITEM, "C", null, costRows(100), typeRows(50, 50))));
			// D has no rows in either entry; E shows the check still reaches the next bill.
			assertEquals(List.of("D: 请填写“成本设置”或“兜底成本设置”。", "E: pcs_costdeptcfg不支持成本分拆,成本设置百分比必须设置为100。"),
					messages(null, List.of(new CostCfgSaveValidator()), costCfg(DEPT, "D", null, costRows(), typeRows()),
							costCfg(DEPT, "E", null, costRows(90), typeRows())));
		}
	}

	@Nested
	class Import {
		@Test
		void typeThatDoesNotSplitNamesTheForm() {
			// Unlike the save message, the import message names the form by its display name.
			assertEquals(List.of("B: 行政组织成本设置不支持成本分拆,成本设置百分比必须设置为100。"), messages("1", List.of(new CostCfgImportValidator()),
					costCfg(DEPT, "A", null, costRows(100), typeRows(100)), costCfg(DEPT, "B", null, costRows(90), typeRows(100))));
		}

		@Test
		void runsOnImportsOnly() {
			// No isimport variable at all, so even one row of 90 gets no message.
			assertEquals(List.of(), messages(null, List.of(new CostCfgImportValidator()), costCfg(DEPT, "A", null, costRows(90), typeRows(100))));
		}

		@Test
		void itemSplitsAndItsPriorityRowMayNotPassHundred() {
			// A sums to 60 + 50 = 110, B has two priority rows and C one priority row of 120. D,
			// with 60 + 40 and one row of 100, passes.
			assertEquals(List.of("A: 成本设置百分比不得大于100%。", "B: 只允许设置一个优先成本设置。", "C: 优先成本设置百分比超过100%。"),
					messages("1", List.of(new CostCfgImportValidator()), costCfg(ITEM, "A", null, costRows(60, 50), typeRows(100)),
							costCfg(ITEM, "B", null, costRows(100), typeRows(30, 70)), costCfg(ITEM, "C", null, costRows(100), typeRows(120)),
							costCfg(ITEM, "D", null, costRows(60, 40), typeRows(100))));
		}

		@Test
		void departmentWantsOneFallbackOfHundred() {
			// Here isimport is "2", not "1", and messages are still expected; for a department the
			// type rows are the fallback, which must be one row of exactly 100.
			assertEquals(List.of("A: 请填写“成本设置”或“兜底成本设置”。", "B: 只允许设置一个兜底成本设置。", "C: “兜底成本设置”百分比必须设置为100%。"),
					messages("2", List.of(new CostCfgImportValidator()), costCfg(DEPT, "A", null, costRows(), typeRows()),
							costCfg(DEPT, "B", null, costRows(100), typeRows(50, 50)), costCfg(DEPT, "C", null, costRows(100), typeRows(90))));
		}
	}

	@Nested
	class Country {
		@Test
		void areaTypeTwoWantsTheSchemeCountry() {
			DynamicObject otherAreaType = costCfg(ITEM, "C", record(REFERENCE, "country", JAPAN), costRows(100), typeRows());
			// Area type 1 with a different country is expected to pass; only a scheme of area type
			// 2, like ADAPTER, has its CHINA compared with the source's JAPAN.
			otherAreaType.set("costadapter", record(REFERENCE, "areatype", "1", "country", CHINA));
			assertEquals(List.of("B: 薪酬项目与人力成本维度方案的“国家/地区”必须一致。"), messages(null, List.of(new CostCfgCountryValidator()),
					costCfg(ITEM, "A", record(REFERENCE, "country", CHINA), costRows(100), typeRows()),
					costCfg(ITEM, "B", record(REFERENCE, "country", JAPAN), costRows(100), typeRows()), otherAreaType));
		}
	}

	@Nested
	class Quality {
		@Test
		void nameAndNumberUsedByCurrentCostItemGetOneMessage() {
			// B repeats both the name 基本工资 and the number JBGZ of the current record with id 20,
			// which gives one joined message.
			assertEquals(List.of("B: “编码”和“名称”存在重复，请重新填写。"), messages(null, List.of(new CostItemCfgQualitySaveValidator()),
					namedItemCfg("A", "岗位工资", "GWGZ"), namedItemCfg("B", "基本工资", "JBGZ")));
		}

		@Test
		void nameOrNumberAloneGetTheirOwnMessage() {
			// A repeats only the name and B only the number, so each gets its own message.
			assertEquals(List.of("A: 名称存在重复，请重新填写。", "B: “编码”重复，请重新填写。"), messages("2", List.of(new CostItemCfgQualitySaveValidator()),
					namedItemCfg("A", "基本工资", "GWGZ"), namedItemCfg("B", "岗位工资", "JBGZ")));
		}

		@Test
		void skipsItselfOtherFormsFirstImportsAndEarlierErrors() {
			DynamicObject itself = namedItemCfg("A", "基本工资", "JBGZ");
			// Same id as the stored record, so the only clash it finds is with itself.
			itself.set("id", 20L);
			// A different form, pcs_costsalaryfilecfg, that carries the same name and number.
			DynamicObject salaryFile = salaryFileCfg("SF-A", CHINA, date(2026, 1, 1));
			salaryFile.set("qualityname", "基本工资");
			salaryFile.set("qualitynumber", "JBGZ");
			assertEquals(List.of(), messages(null, List.of(new CostItemCfgQualitySaveValidator()), itself, salaryFile));
			DynamicObject clash = namedItemCfg("B", "基本工资", "JBGZ");
			clash.set("source", record(REFERENCE, "country", JAPAN));
			// isimport "1" is expected to skip the check.
			assertEquals(List.of(), messages("1", List.of(new CostItemCfgQualitySaveValidator()), clash));
			// With the country check first, only its message is expected for the JAPAN source.
			assertEquals(List.of("B: 薪酬项目与人力成本维度方案的“国家/地区”必须一致。"),
					messages(null, List.of(new CostCfgCountryValidator(), new CostItemCfgQualitySaveValidator()), clash));
		}
	}

	@Nested
	class SalaryfileBsed {
		@Test
		void mayNotStartBeforeTheFile() {
			// firstbsed is 2026-01-01: SF-A on that day passes, and SF-B on the day before does
			// not.
			assertEquals(List.of("SF-B: 生效日期应晚于或等于薪资档案的最早生效日期。"), messages(null, List.of(new CostSalaryfileBsedValidator()),
					salaryFileCfg("SF-A", CHINA, date(2026, 1, 1)), salaryFileCfg("SF-B", CHINA, date(2025, 12, 31))));
		}
	}

	@Nested
	class SplitSubmit {
		@Test
		void schemeWithSubmittedRuleOrEarlierRuleInBatchIsRefused() {
			String refused = "“人力成本维度方案”已存在对应“分配单拆单规则”，请重新填写。";
			// RULE-1's scheme 100 already has a stored rule of status B; RULE-2 is the first rule
			// on scheme 101 and RULE-3 the second.
			assertEquals(List.of("RULE-1: " + refused, "RULE-3: " + refused), messages(null, List.of(new CostSplitSubmitValidator()),
					splitRule("RULE-1", ADAPTER), splitRule("RULE-2", NEW_ADAPTER), splitRule("RULE-3", NEW_ADAPTER)));
		}

		@Test
		void savedDraftRuleIsNoDuplicate() {
			DynamicObject draftAdapter = record(REFERENCE, "id", 102L);
			// Status A keeps it out of the status != "A" query. Id 102 is used nowhere else, so
			// the draft left in the static store affects no other test.
			new SWCDataServiceHelper("pcs_costsplitrule").save(new DynamicObject[] { splitRule("DRAFT", draftAdapter) });
			assertEquals(List.of(), messages(null, List.of(new CostSplitSubmitValidator()), splitRule("RULE-1", draftAdapter)));
		}
	}
}
