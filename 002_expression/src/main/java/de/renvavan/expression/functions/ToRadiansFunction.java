/*
 * Converts one numeric argument from degrees to radians in double precision and returns it as a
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
public class ToRadiansFunction extends AbstractFunction {

	public ToRadiansFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}

	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Number numValue = getNumberParamNoNull(pRunEnv, 0);
		try {
			// Math.toRadians(x)
			double toRadiansValue = Math.toRadians(numValue.doubleValue());
			// The BigDecimal carries every binary digit of the double rather than a rounded
			// decimal. A NaN or infinite double makes the constructor throw, and the catch below
			// wraps that with this call's position.
			return new BigDecimal(toRadiansValue);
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
