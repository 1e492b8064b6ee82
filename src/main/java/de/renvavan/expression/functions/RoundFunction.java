/*
 * Rounds a number to a given count of decimal places with half-even rounding and returns a
 * BigDecimal. The digit count is optional: getCheckReturnTypes allows one or two numeric
 * parameters. eval uses 0 when the count comes back null and rejects a negative count before any
 * arithmetic.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/** Round Function for rounding a number to the given digits
 */

public class RoundFunction
extends AbstractFunction
{

    /**
     * Constructor for RoundFunction.
     */
    public RoundFunction(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * @see de.renvavan.expression.functions.AbstractFunction#eval(AbstractRuntimeEnvironment)
     */
    public final Object eval(AbstractRuntimeEnvironment pRunEnv)
      throws ExpressionEvaluationException
    {
        Number numValue = getNumberParamNoNull(pRunEnv, 0);
        Number numDigits = getNumberParamNullable(pRunEnv, 1);
        if (numDigits == null)
        {
            numDigits = new Integer(0);
        }
        // intValue truncates a fractional count, so 1.9 digits means 1.
        int iDigits = numDigits.intValue();
        if (iDigits < 0)
        {
            throw new ExpressionEvaluationException(getLine(),getCol(),
                getSource(), getOriginalSource(), "to few digits for round "
                + iDigits + ", minimum is 0");            
        }
        try
        {
            // Building from toString keeps the decimal digits as printed, instead of the long
            // binary expansion that new BigDecimal(double) would give.
            BigDecimal bigDecValue = new BigDecimal(numValue.toString());
            // Dividing by 1 at scale iDigits rounds half to even: 2.345 at 2 digits gives 2.34,
            // 2.355 gives 2.36, and 2.5 at 0 digits gives 2.
            return bigDecValue.divide(
                 new BigDecimal(1), iDigits,
                BigDecimal.ROUND_HALF_EVEN);
        } catch (Exception e)
        {
            // ignore, we could not do a round,
            // the input value is maybe not a
            // valid number
            return null;
        }
    }

   /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes()
     */
    public final int[] getCheckReturnTypes() throws ExpressionParseException
    {
        checkParamCount(1,2);
        checkParameterForNumber(0);
        if (paramList.size() > 1)
        {
            checkParameterForNumber(1);            
        }
        return new int[]{Types.RET_TYPE_NUM};
    }

}
