/*
 * Expression function that linearly rescales a number from one range to another: it computes
 * (value - oriMin) / (oriMax - oriMin) * (targetMax - targetMin) + targetMin. All five parameters
 * must be numbers at parse time, and the arithmetic runs in float.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class MapFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public MapFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Number original = getNumberParamNoNull(pRunEnv, 0);

		Number oriMin = getNumberParamNoNull(pRunEnv, 1);
		Number oriMax = getNumberParamNoNull(pRunEnv, 2);
		
		Number targetMin = getNumberParamNoNull(pRunEnv, 3);
		Number targetMax = getNumberParamNoNull(pRunEnv, 4);
		
		try {
			// Float math means large or fine-grained values lose precision before the BigDecimal
			// is built.
			float oriRange = oriMax.floatValue() - oriMin.floatValue();
			// avoid division by zero, use 1 as divisor for an empty or negative range
			if (oriRange <= 0) {
				// With oriMin = oriMax = 3 and value 5 the divisor becomes 1, giving 2 *
				// targetRange + targetMin.
				oriRange = 1;
			}
			
			float targetRange = targetMax.floatValue() - targetMin.floatValue();
			
			// Example: 5 in [0, 10] to [0, 100] gives 50; results are not clamped, so 15 gives
			// 150.
			return new BigDecimal(((original.floatValue() - oriMin.floatValue()) / oriRange) * targetRange + targetMin.floatValue());
		} catch (Exception e) {
			// A NaN or infinite result makes the BigDecimal constructor throw, and the function
			// then returns an empty string instead of a number.
			return "";
		}
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(5);
		checkParameterForNumber(0);
		checkParameterForNumber(1);
		checkParameterForNumber(2);
		checkParameterForNumber(3);
		checkParameterForNumber(4);
		return new int[]{Types.RET_TYPE_NUM};
	}
}
