// Stand-in for the host platform's results of one operation's validators.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

public class ValidateResultCollection {
	private final List<ValidateResult> validateErrors = new ArrayList<>();

	/** The results recorded so far. */
	public List<ValidateResult> getValidateErrors() {
		return validateErrors;
	}
}
