/*
 * Returns part of the string in parameter 0, starting at the index in parameter 1. It runs to the
 * end, or up to the exclusive index in an optional third parameter. getCheckReturnTypes accepts
 * two or three parameters, a string then numbers, and declares a string result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/** Substring function
 */

public class SubstringFunction
    extends AbstractFunction
{

    /**
     * Constructor for SubstringFunction.
     */
    public SubstringFunction(String paStrOriginalSource,
                             int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * @see de.renvavan.expression.functions.AbstractFunction#eval(AbstractRuntimeEnvironment)
     */
    public final Object eval(AbstractRuntimeEnvironment pRunEnv)
        throws ExpressionEvaluationException
    {
        String strValue = getStringParamNoNull(pRunEnv,0);
        Number numFrom = getNumberParamNoNull(pRunEnv, 1);
        if (paramList.size() < 3)
        {
            try
            {
               // Two-argument form: "Hello" from 1 gives "ello". An index below 0 or past the
               // length throws, and the catch returns an empty string.
               return strValue.substring(numFrom.intValue());
            } catch (Exception e)
            {
                return "";
            }
        } else
        {
            Number numTo = getNumberParamNoNull(pRunEnv, 2);
            try
            {
                // Three-argument form: "Hello" from 1 to 3 gives "el". Here an out-of-range or
                // reversed pair, such as 3 to 1, is an evaluation error rather than an empty
                // string.
                return strValue.substring(numFrom.intValue(),numTo.intValue());
            } catch (Exception e)
            {
                throw new ExpressionEvaluationException(getLine(),getCol(),
                getSource(), getOriginalSource(), e + "");
            }            
        }
    }


   /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes()
     */
    public final int[] getCheckReturnTypes() throws ExpressionParseException
    {
        checkParamCount(2,3);
        checkParameterForString(0);
        checkParameterForNumber(1);
        if (paramList.size() > 2)
        {
            checkParameterForNumber(2);            
        }
        return new int[]{Types.RET_TYPE_STRING};
    }
}
