/*
 * Expression function computing the natural logarithm of a numeric argument via Math.log, returned
 * as a BigDecimal. Results that have no decimal form are reported as evaluation errors.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class LogarithmusFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public LogarithmusFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Number numValue = getNumberParamNoNull(pRunEnv, 0);

		try {
			// Math.log(1) is 0 and Math.log(10) is about 2.302585; zero gives negative infinity
			// and a negative input gives NaN.
			double logValue = Math.log(numValue.doubleValue());
			// BigDecimal rejects NaN and infinity with NumberFormatException, so zero or negative
			// input ends in the catch below; finite results keep the exact binary expansion of the
			// double.
			return new BigDecimal(logValue);
		} catch (Exception e) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"" + e);
		}
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(1);
		checkParameterForNumber(0);
		return new int[]{Types.RET_TYPE_NUM};
	}
}
