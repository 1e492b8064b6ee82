/*
 * Assigns a value to a named property of an object and returns the assigned value. Parameter 0
 * yields the target object, parameter 1 the property name and parameter 2 the value, and
 * BeanUtil.set does the write. getCheckReturnTypes requires exactly three parameters, with a
 * variable first and a string second. It declares an unknown result because the value is not
 * checked.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.util.BeanUtil;

/** Set Property of Object
 */

public class SetPropertyFunction
    extends AbstractFunction
{
    /**
     * Constructor for SetPropertyFunction.
     */
    public SetPropertyFunction(String paStrOriginalSource, int paIntLine,
                               int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * @see de.renvavan.expression.functions.AbstractFunction#eval(de.renvavan.expression.AbstractRuntimeEnvironment)
     */
    public final Object eval(AbstractRuntimeEnvironment pRunEnv)
        throws ExpressionEvaluationException
    {
        Object oObject = null;
        try
        {
            // The target is evaluated before anything else. A failure here is reported as a
            // missing first parameter.
            oObject = paramList.get(0).eval(pRunEnv);
        } catch (Exception e1)
        {
            throw new ExpressionEvaluationException(getLine(),getCol(),
                                                    getSource(),
                                                    getOriginalSource(),
                                                    "first parameter missed " +
                                                    e1);
        }
        // A null target gets the same message, and then neither the name nor the value is
        // evaluated.
        if (oObject != null)
        {
            try
            {
                String strPropertyName = getStringParamNoNull(pRunEnv, 1);
                Object objProp = paramList.get(2).eval(pRunEnv);
                  BeanUtil.set(oObject, strPropertyName, objProp);
                  // Returning the value lets the call sit inside a larger expression.
                  return objProp;
            }
            catch (Exception e)
            {
                // Failures from the name, the value or the property write all end here, carrying
                // the exception text.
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
        checkParamCount(3);
        checkParameterForVariable(0);
        checkParameterForString(1);
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }
}
