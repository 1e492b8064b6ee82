/*
 * Reports whether the variable named as the single argument evaluates to a non-null value. At
 * parse time the parameter must be a variable. At run time the argument's first sub-expression
 * token is taken as a VariableName and evaluated, and any failure yields false.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.SubExpression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

public class VariableExistsFunction extends AbstractFunction {


    public VariableExistsFunction(String paStrOriginalSource, int paIntLine,int paIntCol) {
        super(paStrOriginalSource, paIntLine,paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        boolean bExists = true;
        VariableName variable = null;
        Object oVarValue = null;
        try {
            // Any exception in this chain, whether a failed cast or a failed evaluation, has its
            // message printed to standard error and makes the result false instead of propagating.
            Expression expression = (Expression)paramList.get(0);
            SubExpression subExpression = expression.getFirstSubExpression() ;
            variable = (VariableName)subExpression.getToken();
            oVarValue = variable.eval(paRunEnv);
        } catch (Exception e) {
            System.err.println(e.getMessage());
            bExists = false;
        }
        // A variable that resolves but holds null is also reported as false, so "missing" and
        // "null" give the same answer.
        if (oVarValue == null) bExists = false;
        return new Boolean(bExists);
    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(1);
        checkParameterForVariable(0);
        // One variable parameter; the result is boolean.
        return new int[]{Types.RET_TYPE_BOOL};
    }
}
