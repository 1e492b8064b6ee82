/*
 * Returns the last n characters of a string, taking the string from parameter 0 and the count n
 * from parameter 1. getCheckReturnTypes accepts two or three parameters and declares a string
 * result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/** Right Function
 */

public class RightFunction
extends AbstractFunction
{

    
    /** Constructor for RightFunction.
     */
    public RightFunction(String paStrOriginalSource, int paIntLine,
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
        String strValue = getStringParamNoNull(pRunEnv, 0);
        Number numCount = getNumberParamNoNull(pRunEnv, 1);
        try
        {
           // The start index is the length minus the count, floored at 0: "Hello" with 3 starts at
           // 2 and gives "llo", and with 10 starts at 0 and gives the whole string. intValue
           // truncates a fractional count. A negative count pushes the start past the end, which
           // throws and becomes an evaluation error.
           return strValue.substring(Math.max(
               strValue.length() - numCount.intValue(), 0),
                strValue.length());
        }
        catch (Exception e)
        {
            throw new ExpressionEvaluationException(getLine(),getCol(),
                getSource(), getOriginalSource(), e + "");
        }
    }

    /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes()
     */
    public final int[] getCheckReturnTypes() throws ExpressionParseException
    {
        checkParamCount(2, 3);
        checkParameterForString(0);
        checkParameterForNumber(1);
        // The third parameter is type-checked only when present, so the check never asks for an
        // index the list does not have.
        if (paramList.size() > 2)
        {
            checkParameterForNumber(2);            
        }
        return new int[]{Types.RET_TYPE_STRING};
    }

}
