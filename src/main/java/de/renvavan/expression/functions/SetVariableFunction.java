/*
 * Assigns the value of parameter 1 to the variable written as parameter 0 and returns that value.
 * eval does not evaluate parameter 0. It takes the VariableName token from the syntax tree, and
 * the token's set method stores the value in the runtime environment. getCheckReturnTypes requires
 * exactly two parameters with a variable first. It declares an unknown result type because any
 * value may be assigned.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.SubExpression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;
import de.renvavan.util.Log;

/** set first parameter to value of second
 */

public class SetVariableFunction
    extends AbstractFunction
{
    /**
     * Constructor for SetVariableFunction.
     */
    public SetVariableFunction(String paStrOriginalSource,
                               int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * @see de.renvavan.expression.functions.AbstractFunction#eval(de.renvavan.expression.AbstractRuntimeEnvironment)
     */
    public final Object eval(AbstractRuntimeEnvironment pRunEnv)
        throws ExpressionEvaluationException
    {
        VariableName oVarToken = null;
        try
        {
            // The first parameter is not evaluated. Its syntax tree is read instead: it must be an
            // Expression whose first sub-expression holds a VariableName token. Any cast or null
            // failure lands in the catch below.
            Expression expression = (Expression) paramList.get(0);
            SubExpression subExpression = expression.getFirstSubExpression();
            oVarToken = (VariableName) subExpression.getToken();
        } catch (Exception e1)
        {
            // The cause goes to Log.fatal and also into the message of the rethrown error.
            Log.fatal(e1);
            throw new ExpressionEvaluationException(getLine(),getCol(),
                                                    getSource(),
                                                    getOriginalSource(),
                                                    "1th parameter is no variable " +
                e1);
        }
        // A null token passes the cast without error, so it is checked here and reported as a
        // missing first parameter.
        if (oVarToken != null)
        {
            try
            {
                // The value is evaluated only after the target has been found, so a bad target
                // fails before the right-hand side runs.
                Object objValue = paramList.get(1).eval(pRunEnv);
                oVarToken.set(pRunEnv, objValue);
                // Returning the assigned value lets an assignment sit inside a larger expression.
                return objValue;
            }
            catch (Exception e)
            {
                throw new ExpressionEvaluationException(getLine(),getCol(),
                    getSource(),
                    getOriginalSource(), e + "");
            }
        }
        else
        {
            throw new ExpressionEvaluationException(getLine(),getCol(),
                getSource(),
                getOriginalSource(),
                "first parameter missed");
        }
    }


    /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes()
     */
    public final int[] getCheckReturnTypes() throws ExpressionParseException
    {
        checkParamCount(2);
        checkParameterForVariable(0);
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }
}
