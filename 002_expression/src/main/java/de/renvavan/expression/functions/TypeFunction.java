/*
 * Classifies the runtime value of its single argument as a fixed type name such as "NUMBER",
 * "STRING" or "NULL". It evaluates the argument token directly from paramList rather than through
 * a typed getter.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * returnType: String
 */
public class TypeFunction extends AbstractFunction {

	public TypeFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}

	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Object objValue = null;
		try {
			// Any failure here, including an absent parameter, is reported as a missing first
			// parameter with this call's position.
			objValue = paramList.get(0).eval(pRunEnv);
		}
		catch (Exception exc) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "first parameter missed "
					+ exc);
		}

		if (objValue == null)
			return "NULL";
		else if (objValue instanceof String || objValue instanceof StringBuffer) {
			return "STRING";
		}
		else if (objValue instanceof Number) {
			return "NUMBER";
		}
		else if (objValue instanceof Boolean) {
			return "BOOLEAN";
		}
		else if (objValue instanceof Expression) {
			return "EXPRESSION";
		}
		else if (objValue instanceof String[]) {
			return "STRINGARRAY";
		}
		else if (objValue.getClass().isArray()) {
			return "ARRAY";
		}
		else
			return "UNKNOWN";
	}

	@Override
	public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
		checkParamCount(1);
		return new Object[] { String.class };
	}
}
