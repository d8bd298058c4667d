// Stand-in for the salary base platform's helper of history-kept base data.
package kd.swc.hsbp.business.historynew;

import kd.bos.orm.query.QFilter;

public class BaseDataHisHelper {

	/** Keeps the query to current versions. */
	public static void addHisCurrFilter(QFilter filter) {
		filter.and(new QFilter("iscurrentversion", "=", "1"));
	}
}
