// Stand-in for the salary base platform's date utilities.
package kd.swc.hsbp.common.util;

import java.time.ZoneId;
import java.util.Date;

public class SWCDateTimeUtils {

	/** Whether a falls on an earlier calendar day than b; the time of day is ignored. */
	public static boolean dayBefore(Date a, Date b) {
		ZoneId zone = ZoneId.systemDefault();
		return a.toInstant().atZone(zone).toLocalDate().isBefore(b.toInstant().atZone(zone).toLocalDate());
	}
}
