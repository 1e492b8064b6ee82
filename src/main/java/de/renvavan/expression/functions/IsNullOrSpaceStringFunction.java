/*
 * Expression function returning Boolean.TRUE when its argument is null or a String made only of
 * whitespace, and Boolean.FALSE for anything else. The argument is evaluated directly, and
 * failures in that step are reported as evaluation errors with the source position.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class IsNullOrSpaceStringFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public IsNullOrSpaceStringFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Object objValue = null;
		
		// Evaluation failures, such as a missing first parameter, are rethrown with this call's
		// position.
		try {
			// first parameter is the object to eval
			objValue = this.paramList.get(0).eval(pRunEnv);
		} catch (Exception e) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"first parameter missed " + e);
		}
		
		try {
			if (objValue == null) {
				return Boolean.TRUE;
			} else if (objValue instanceof String && ((String) objValue).trim().length() < 1) {
				return Boolean.TRUE;
			}
			
			// Non-string values are never blank here, so the number 0 or an empty list gives
			// FALSE.
			return Boolean.FALSE;
		} catch (Exception e) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"" + e);
		}
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(1);
		return new int[]{Types.RET_TYPE_BOOL};
	}
}
