// Stand-in for the host platform's operation option: only what the validators call.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {
	private final Map<String, String> variables = new HashMap<>();

	/** The operation's variables, filled by the host (e.g. "isimport"). */
	public Map<String, String> getVariables() {
		return variables;
	}
}
