/*
 * Computes the tangent of one numeric parameter, taken in radians as Math.tan does, and returns it
 * as a BigDecimal. getCheckReturnTypes checks for exactly one numeric parameter, with the runtime
 * environment at hand, and declares Number.class as the result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/** Tangus Function
 */

public class TangusFunction
extends AbstractFunction
{

    /**
     * Constructor for TangusFunction.
     */
    public TangusFunction(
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
            // Math.tan of an infinite value is NaN.
            double dblTan = Math.tan(numValue.doubleValue());
            // new BigDecimal(double) keeps the exact binary value, so tan(1) gives a long
            // expansion beginning 1.5574. It throws for NaN, and the catch reports that as an
            // evaluation error with line, column and source.
            BigDecimal bigDecValue = new BigDecimal(dblTan);
            return bigDecValue;
        } catch (Exception e)
        {
            throw new ExpressionEvaluationException(getLine(),getCol(),
                getSource(),
                getOriginalSource(), e + "");
        }
    }

   /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes(AbstractRuntimeEnvironment)
     */
    public final Object[] getCheckReturnTypes(
        AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException
    {
        checkParamCount(1);
        checkParameterForNumber(0, pRunEnv);
        return new Object[] {Number.class};
    }

}
