/*
 * Expression function that reports whether its single argument evaluates to a Java array,
 * returning Boolean.TRUE or Boolean.FALSE; getCheckReturnTypes checks the parameter count against
 * 1 and declares a boolean result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class IsArrayFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public IsArrayFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Object objValue = null;
		// Failures while evaluating the argument, such as a missing parameter, are reported as an
		// evaluation error with the source position.
		try {
			// first parameter is the object to eval
			objValue = this.paramList.get(0).eval(pRunEnv);
		} catch (Exception e) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"first parameter missed " + e);
		}
		
		// A null value has no class to inspect, so it counts as not an array.
		if (objValue == null) {
			return Boolean.FALSE;
		}
		
		// isArray is true for primitive arrays such as int[] as well as object arrays.
		return objValue.getClass().isArray() ? Boolean.TRUE : Boolean.FALSE;
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(1);
		return new int[]{Types.RET_TYPE_BOOL};
	}
}
