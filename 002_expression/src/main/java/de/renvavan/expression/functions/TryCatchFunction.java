/*
 * Evaluates the first argument and, if that throws any Exception, evaluates and returns the second
 * argument instead. The declared result type is unknown because either branch may supply the
 * value.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * returnType: O
 */
public class TryCatchFunction extends AbstractFunction {

	public TryCatchFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}

	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		try {
			return getObjectParamNullable(pRunEnv, 0);
		}
		catch (Exception exc) {
			// Exceptions from this fallback are not caught here. Whatever the first argument did
			// before it failed is not undone.
			return getObjectParamNullable(pRunEnv, 1);
		}

	}

	@Override
	public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
		checkParamCount(2);
		return new Object[] { Types.UNKNOWN_CLASS };
	}
}
