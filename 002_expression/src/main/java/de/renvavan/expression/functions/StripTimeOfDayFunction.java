package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.util.Date;

/**
 * Takes one non-null date and returns it as a java.sql.Date.
 */
public class StripTimeOfDayFunction extends AbstractFunction
{

    /**
     * Constructor for StripTimeOfDayFunction.
     */
    public StripTimeOfDayFunction(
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
        Date dtDate = getDateParamNoNull(pRunEnv,0);
        try
        {
            // Only the type changes here; the millisecond value passed in is dtDate.getTime()
            // unchanged.
            java.sql.Date dtDateNoTime = new java.sql.Date(dtDate.getTime());
            return dtDateNoTime;
        }
        catch (Exception e)
        {
            throw new ExpressionEvaluationException(getLine(), getCol(),
                    getSource(), getOriginalSource(), e + "");
        }
    }


    /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes(AbstractRuntimeEnvironment)
     */
    public final Object[] getCheckReturnTypes(
        AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException
    {
        // Exactly one date parameter; java.sql.Date is a subclass of Date, which matches the
        // declared type.
        checkParamCount(1);
        checkParameterForDate(0, pRunEnv);
        return new Object[] {Date.class};
    }
}
