/*
 * Expression function that tests whether its single argument evaluates to an Expression object,
 * returning Boolean.TRUE or Boolean.FALSE. At parse time it checks the parameter count and runs
 * the expression-parameter check on parameter 0 before declaring a boolean result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class IsExpressionFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public IsExpressionFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Object objValue = getObjectParamNullable(pRunEnv, 0);
		// A null argument fails instanceof and gives FALSE.
		return (objValue instanceof Expression ? Boolean.TRUE : Boolean.FALSE);
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(1);
		// Parameter 0 must pass the expression check at parse time.
		checkParameterForExpression(0);
		return new int[]{Types.RET_TYPE_BOOL};
	}
}
