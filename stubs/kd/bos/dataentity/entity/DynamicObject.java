// Stand-in for the host platform's data record: named values of one form type, read as the host's
// fields read them.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
	private final DynamicObjectType type;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	public DynamicObjectType getDynamicObjectType() {
		return type;
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	/** Follows a dotted path ("source.firstbsed") through referenced records; null where a link is missing. */
	public Object get(String name) {
		int dot = name.indexOf('.');
		if (dot < 0) {
			return values.get(name);
		}
		Object ref = values.get(name.substring(0, dot));
		return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? "" : value.toString();
	}

	public long getLong(String name) {
		Object value = get(name);
		return value == null ? 0L : ((Number) value).longValue();
	}

	public BigDecimal getBigDecimal(String name) {
		Object value = get(name);
		return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
	}

	public boolean getBoolean(String name) {
		return Boolean.TRUE.equals(get(name));
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) get(name);
	}
}
