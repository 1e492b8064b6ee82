/*
 * Expression function returning, as a BigDecimal, the last index of a search string inside a value
 * string, optionally searching backward from a given position. With two parameters it searches the
 * whole string; with a third numeric one it starts from that index. The parse-time checks require
 * string parameters 0 and 1 and a number for the optional third.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class LastIndexOfFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public LastIndexOfFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		String strValue = getStringParamNoNull(pRunEnv, 0);
		String strSearch = getStringParamNoNull(pRunEnv, 1);
		
		// Two parameters mean the search starts at the end of the value string.
		if (this.paramList.size() < 3) {
			try {
				// lastIndexOf yields -1 when not found; for example "abcabc" with "bc" gives 4.
				return new BigDecimal(strValue.lastIndexOf(strSearch));
			} catch (Exception e) {
				throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
						"" + e);
			}
		} else {
			// intValue truncates any fraction, so 3.9 becomes 3.
			Number numFrom = getNumberParamNoNull(pRunEnv, 2);
			
			try {
				// "abcabc", "bc", 3 gives 1; a start index past the end searches the whole string
				// and a negative one gives -1.
				return new BigDecimal(strValue.lastIndexOf(strSearch, numFrom.intValue()));
			} catch (Exception e) {
				throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
						"" + e);
			}
		}
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(2, 3);
		checkParameterForString(0);
		checkParameterForString(1);
		// The number check runs only when the optional third parameter is present.
		if (this.paramList.size() > 2) {
			checkParameterForNumber(2);
		}
		
		return new int[]{Types.RET_TYPE_NUM};
	}
}
