/*
 * Expression function that tests whether its single argument is a Boolean and returns Boolean.TRUE
 * or Boolean.FALSE; the parse-time check covers only the parameter count and declares a boolean
 * result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class IsBoolFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public IsBoolFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Object objValue = getObjectParamNullable(pRunEnv, 0);
		// instanceof is false for null, so a null argument yields FALSE without a separate check.
		return (objValue instanceof Boolean ? Boolean.TRUE : Boolean.FALSE);
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(1);
		return new int[]{Types.RET_TYPE_BOOL};
	}
}
