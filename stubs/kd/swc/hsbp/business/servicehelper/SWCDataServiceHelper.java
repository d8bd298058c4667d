// Stand-in for the salary base platform's data service of one entity. The records live in memory:
// this stands in for the host's database.
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class SWCDataServiceHelper {
	private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();
	private final List<DynamicObject> records;

	public SWCDataServiceHelper(String entityName) {
		this.records = STORE.computeIfAbsent(entityName, name -> new ArrayList<>());
	}

	/** The records of this entity that meet every filter. */
	public DynamicObject[] query(QFilter[] filters) {
		return records.stream().filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
				.toArray(DynamicObject[]::new);
	}

	public void save(DynamicObject[] dataEntities) {
		records.addAll(Arrays.asList(dataEntities));
	}
}
