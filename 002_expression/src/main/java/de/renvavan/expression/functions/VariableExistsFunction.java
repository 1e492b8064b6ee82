/*
 * Reports whether its argument, which the parse check requires to be a variable reference,
 * currently evaluates to a non-null value. It unwraps the parameter as an Expression, then its
 * first SubExpression, then the Variable token, and evaluates that variable.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.SubExpression;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.Variable;

/**
 * returnType: Boolean
 */
public class VariableExistsFunction extends AbstractFunction {

	public VariableExistsFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}

	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		boolean bExists = true;

		Variable variable = null;
		Object oVarValue = null;
		try {
			Expression expression = (Expression) paramList.get(0);
			SubExpression subExpression = (SubExpression) expression.getFirstSubExpression();
			variable = (Variable) subExpression.getToken();
			oVarValue = variable.eval(pRunEnv);
		}
		catch (Exception exc) {
			// Any cast failure or evaluation error counts as "does not exist". Only the exception
			// message is written to stderr.
			System.err.println(exc.getMessage());
			bExists = false;
		}

		// A variable that is defined but holds null is also reported as false.
		if (oVarValue == null) {
			bExists = false;
		}

		Object retObj = bExists ? Boolean.TRUE : Boolean.FALSE;
		return retObj;
	}

	@Override
	public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
		checkParamCount(1);
		checkParameterForVariable(0, pRunEnv);
		return new Object[] { Boolean.class };
	}
}
