/*
 * Expression function returning the first n characters of a string, with n clamped to the string
 * length. The parse-time checks require a string first parameter and a numeric count.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class LeftFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public LeftFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		String strValue = getStringParamNoNull(pRunEnv, 0);
		// intValue truncates a fractional count, so 2.7 takes 2 characters.
		Number numCount = getNumberParamNoNull(pRunEnv, 1);
		
		try {
			// Math.min clamps the end index: "abcdef" with 2 gives "ab", "abc" with 5 gives "abc";
			// a negative count makes substring throw, which becomes an evaluation error.
			return strValue.substring(0, Math.min(numCount.intValue(), strValue.length()));
		} catch (Exception e) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"" + e);
		}
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(2, 3);
		checkParameterForString(0);
		checkParameterForNumber(1);
		if (this.paramList.size() > 2) {
			checkParameterForNumber(2);
		}
		
		return new int[]{Types.RET_TYPE_STRING};
	}
}
