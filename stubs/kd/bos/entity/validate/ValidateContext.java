// Stand-in for the host platform's context that one operation's validators share.
package kd.bos.entity.validate;

public class ValidateContext {
	private final ValidateResultCollection validateResults = new ValidateResultCollection();

	public ValidateResultCollection getValidateResults() {
		return validateResults;
	}
}
