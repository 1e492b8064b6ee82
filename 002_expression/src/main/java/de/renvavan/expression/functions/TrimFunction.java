/*
 * Strips leading and trailing characters up to U+0020 (spaces, tabs and other control characters)
 * from one string argument, so "  ab c\t" becomes "ab c".
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * returnType: String
 */
public class TrimFunction extends AbstractFunction {

	public TrimFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}

	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		String strValue = getStringParamNoNull(pRunEnv, 0);
		try {
			return strValue.trim();
		}
		catch (Exception exc) {
			// Unlike UpperFunction, a failure here yields an empty string instead of an
			// ExpressionEvaluationException, so no error or position is reported.
			return "";
		}
	}

	@Override
	public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
		checkParamCount(1);
		checkParameterForString(0, pRunEnv);
		return new Object[] { String.class };
	}
}
