/*
 * Tests whether the string from parameter 0 begins with the string from parameter 1 and returns
 * Boolean.TRUE or Boolean.FALSE. An optional third numeric parameter gives the offset in parameter
 * 0 where the match is tested. getCheckReturnTypes accepts two or three parameters, strings first
 * and a number third, and declares a boolean result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/** StartsWithFunction
 * return, if first parameter starts with
 * the second parameter
 */

public class StartsWithFunction
    extends AbstractFunction
{

    /**
     * Constructor for StartsWithFunction.
     */
    public StartsWithFunction(String paStrOriginalSource,
                                 int paIntLine,
                                 int paIntCol)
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
        String strStart = getStringParamNoNull(pRunEnv,1);
        // The offset is read only when a third parameter exists, so the two-argument form never
        // touches index 2.
        if (paramList.size() < 3)
        {
            try
            {
                return strValue.startsWith(strStart) ? Boolean.TRUE :
                                                                            Boolean.FALSE;
            } catch (Exception e)
            {
                return Boolean.FALSE;
            }
        } else
        {
            Number numFrom = getNumberParamNoNull(pRunEnv, 2);
            try
            {
                // String.startsWith with an offset compares from that index: "abcdef", "cd", 2
                // gives true. A negative offset, or one past the end, gives false rather than
                // throwing. intValue truncates a fractional offset.
                return strValue.startsWith(strStart,
                                           numFrom.intValue()) ? Boolean.TRUE :
                    Boolean.FALSE;
            } catch (Exception e)
            {
                return Boolean.FALSE;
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
        checkParameterForString(1);
        if (paramList.size() > 2)
        {
            checkParameterForNumber(2);            
        }
        return new int[]{Types.RET_TYPE_BOOL};
    }

}
