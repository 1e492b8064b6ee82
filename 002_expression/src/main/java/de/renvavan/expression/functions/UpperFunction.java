/*
 * Returns its single string argument in upper case, so "abc" becomes "ABC". Failures are rethrown
 * with this call's line, column and source.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * returnType: String
 */
public class UpperFunction extends AbstractFunction {

	public UpperFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}

	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		String strValue = getStringParamNoNull(pRunEnv, 0);
		try {
			// toUpperCase() uses the JVM default locale, so results can differ between locales;
			// under Turkish rules, "i" maps to a dotted capital I.
			return strValue.toUpperCase();
		}
		catch (Exception exc) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + exc);
		}
	}

	@Override
	public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
		checkParamCount(1);
		checkParameterForString(0, pRunEnv);
		return new Object[] { String.class };
	}
}
