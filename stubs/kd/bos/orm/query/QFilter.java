// Stand-in for the host platform's query filter: "=" and "!=" conditions, joined with and(), that
// the in-memory data store of SWCDataServiceHelper tests records with.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> nests = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	/** Adds a condition to this filter in place. */
	public QFilter and(QFilter filter) {
		nests.add(filter);
		return this;
	}

	/** Whether the record meets this condition and every one added with and(). */
	public boolean test(DynamicObject record) {
		Object actual = record.get(property);
		boolean equal = actual instanceof Number && value instanceof Number
				? new BigDecimal(actual.toString()).compareTo(new BigDecimal(value.toString())) == 0
				: Objects.equals(actual, value);
		return ("!=".equals(cp) ? !equal : equal) && nests.stream().allMatch(nest -> nest.test(record));
	}
}
