// Stand-in for the salary base platform's validator base.
package kd.swc.hsbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

public abstract class SWCDataBaseValidator extends AbstractValidator {
}
