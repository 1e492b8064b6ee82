/*
 * Converts one numeric argument from radians to degrees in double precision and returns it as a
 * BigDecimal. getCheckReturnTypes validates the argument at parse time, and eval computes the
 * value at runtime.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * returnType: Number
 */
public class ToDegreesFunction extends AbstractFunction {

	public ToDegreesFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}

	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Number numValue = getNumberParamNoNull(pRunEnv, 0);
		try {
			// Math.toDegrees(x)
			double toDegreesValue = Math.toDegrees(numValue.doubleValue());
			// new BigDecimal(double) keeps the exact binary value and throws on an infinite
			// double, which the catch reports with this call's position. For example, 1e307
			// multiplied by about 57.3 overflows to infinity.
			return new BigDecimal(toDegreesValue);
		}
		catch (Exception exc) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + exc);
		}
	}

	@Override
	public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
		checkParamCount(1);
		checkParameterForNumber(0, pRunEnv);
		return new Object[] { Number.class };
	}
}
