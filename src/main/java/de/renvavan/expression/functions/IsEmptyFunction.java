/*
 * Expression function that reports whether a value is empty: null, a zero-length String, an empty
 * Collection or a zero-length array gives TRUE. Any other value gives FALSE, and unexpected
 * runtime failures are rethrown as evaluation errors carrying the source position.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.lang.reflect.Array;
import java.util.Collection;

public class IsEmptyFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public IsEmptyFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Object objValue = getObjectParamNullable(pRunEnv, 0);
		try {
			// Null is treated as empty rather than as an error.
			if (objValue == null) {
				return Boolean.TRUE;
			} else if (objValue instanceof String) {
				// Only length counts here, so a string of spaces such as " " is not empty.
				if (((String) objValue).length() < 1) {
					return Boolean.TRUE;
				}
			} else if (objValue instanceof Collection<?>) {
				if (((Collection<?>) objValue).size() < 1) {
					return Boolean.TRUE;
				}
			} else if (objValue.getClass().isArray()) {
				if (Array.getLength(objValue) < 1) {
					return Boolean.TRUE;
				}
			}
			
			// Reached for non-empty values and for every other type; a Map is not a Collection, so
			// even an empty Map gives FALSE.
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
