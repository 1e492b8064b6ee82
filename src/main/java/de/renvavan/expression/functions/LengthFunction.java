/*
 * Expression function returning the size of a String, Collection or array as a BigDecimal. Null
 * and other types are rejected with an evaluation error carrying the source position, so a caller
 * wanting a null-safe test has to check for null first.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Collection;

public class LengthFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public LengthFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		// first parameter is the object to eval
		Object prmObj = this.paramList.get(0).eval(pRunEnv);
		
		// Filled by exactly one of the type branches below before conversion.
		int length = 0;
		
		// Unlike the emptiness test, null is an error here, not a length of 0.
		if (prmObj == null) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"parameter missed");
		} else if (prmObj instanceof String) {
			// Counts UTF-16 chars, so a character outside the Basic Multilingual Plane adds 2.
			length = ((String) prmObj).length();
		} else if (prmObj instanceof Collection) {
			length = ((Collection<?>) prmObj).size();
		} else if (prmObj.getClass().isArray()) {
			// Array.getLength works for primitive arrays such as int[] too.
			length = Array.getLength(prmObj);
		} else {
			// Maps, numbers and other objects fall here; a Map is not a Collection.
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"string or collection or array expected");
		}
		
		try {
			return new BigDecimal(length);
		} catch (Exception e) {
			return new BigDecimal(0);
		}
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(1);
		return new int[]{Types.RET_TYPE_NUM};
	}
}
