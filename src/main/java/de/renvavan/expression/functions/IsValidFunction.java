/*
 * Expression function that checks whether a string holds syntactically valid expression text. It
 * strictly parses the string and returns Boolean.TRUE on success or Boolean.FALSE on a parse
 * error; the parse result is discarded, so nothing is evaluated.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class IsValidFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public IsValidFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		String strValue = getStringParamNoNull(pRunEnv, 0);
		
		try {
			// The argument's own line and column are passed so positions inside the parse refer to
			// where that argument appears.
			Expression.parseStrict(strValue, this.paramList.get(0).getLine(), this.paramList.get(0).getCol());
		} catch (ExpressionParseException e) {
			// A parse error is turned into FALSE instead of being propagated to the caller.
			return Boolean.FALSE;
		}
		
		return Boolean.TRUE;
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(1);
		// Parameter 0 must pass the string check at parse time.
		checkParameterForString(0);
		return new int[]{Types.RET_TYPE_BOOL};
	}
}
