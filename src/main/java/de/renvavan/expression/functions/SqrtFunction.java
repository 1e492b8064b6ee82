package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/** squareroot function
 */

public class SqrtFunction
       extends AbstractFunction
{

    /**
     * Constructor for SqrtFunction.
     */
    public SqrtFunction(String paStrOriginalSource,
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
        Number numValue = getNumberParamNoNull(pRunEnv, 0);
        try
        {
            // A negative or NaN input makes Math.sqrt return NaN; BigDecimal rejects it, and that
            // exception is reported as an evaluation error. A valid result keeps the full binary
            // expansion of the double, e.g. many digits for the square root of 2.
            return new BigDecimal(
                Math.sqrt(numValue.doubleValue()));
        } catch (Exception e)
        {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
                    "" + e);
        }
    }

    /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes()
     */
    public final int[] getCheckReturnTypes() throws ExpressionParseException
    {
        checkParamCount(1);
        checkParameterForNumber(0);
        return new int[]{Types.RET_TYPE_NUM};
    }
}
