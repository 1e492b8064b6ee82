/*
 * Computes the sine of one numeric parameter, taken in radians as Math.sin does, and returns it as
 * a BigDecimal. getCheckReturnTypes requires exactly one numeric parameter and declares a numeric
 * result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/** Sinus from given value
 */

public class SinusFunction
extends AbstractFunction
{

    /**
     * Constructor for SinusFunction.
     */
    public SinusFunction(
        String paStrOriginalSource,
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
        Number numValue = getNumberParamNoNull(pRunEnv, 0);
        try
        {
            // Math.sin of an infinite value is NaN.
            double dblSin = Math.sin(numValue.doubleValue());
            // new BigDecimal(double) keeps the exact binary value of the result. It throws for
            // NaN, and the catch reports that as an evaluation error with line and column.
            return new BigDecimal(dblSin);
        } catch (Exception e)
        {
            throw new ExpressionEvaluationException(getLine(),getCol(),
                getSource(),
                getOriginalSource(), e + "");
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
