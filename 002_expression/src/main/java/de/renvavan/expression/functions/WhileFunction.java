/*
 * Repeats its second argument while its boolean first argument evaluates to true. It returns the
 * value from the last iteration, or null when the condition is false on the first test.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.TimeOut;

/**
 * returnType: O
 */
public class WhileFunction extends AbstractFunction {

	public WhileFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}

	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Object retObject = null;

		while (getBooleanParamNoNull(pRunEnv, 0)) {
			// This check runs once per iteration, after the condition passes. A true result aborts
			// the loop with an evaluation error carrying this call's position.
			if (TimeOut.isTimeOut()) {
				throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "expression timed out");
			}
			retObject = getObjectParamNullable(pRunEnv, 1);
		}
		return retObject;
	}

	@Override
	public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
		checkParamCount(2);
		checkParameterForBoolean(0, pRunEnv);
		return new Object[] { Types.UNKNOWN_CLASS };
	}
}
