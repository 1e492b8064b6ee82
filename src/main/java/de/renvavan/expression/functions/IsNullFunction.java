/*
 * Expression function returning Boolean.TRUE when its single argument evaluates to null and
 * Boolean.FALSE otherwise. The argument is evaluated directly from the parameter list, so a
 * missing or failing parameter becomes an evaluation error rather than a result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class IsNullFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public IsNullFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Object objValue = null;
		
		// Any exception from evaluating the argument, including an absent parameter, is rethrown
		// with the line, column and source of this call.
		try {
			// first parameter is the object to eval
			objValue = this.paramList.get(0).eval(pRunEnv);
		} catch (Exception e) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"first parameter missed " + e);
		}
		
		try {
			// Only a null value is TRUE; an empty string or zero is FALSE.
			return (objValue == null ? Boolean.TRUE : Boolean.FALSE);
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
