/*
 * Takes a date from parameter 0, sets its hour, minute, second and millisecond to zero in the
 * default time zone, and returns the result as a java.sql.Date. getCheckReturnTypes requires
 * exactly one date parameter and declares Date.class, which java.sql.Date extends.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.util.Calendar;
import java.util.Date;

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
            // The time of day is cleared in the default time zone, then the type changes.
            Calendar cal = Calendar.getInstance();
            cal.setTime(dtDate);
            // HOUR_OF_DAY is the 24-hour field, so setting it to 0 means midnight whether the time
            // was AM or PM: 14:35:20.123 becomes 00:00:00.000 of the same local day.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // The millisecond value of that local midnight is wrapped directly, so the result
            // still holds a point in time.
            java.sql.Date dtDateNoTime = new java.sql.Date(cal.getTimeInMillis());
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
        checkParamCount(1);
        checkParameterForDate(0, pRunEnv);
        return new Object[] {Date.class};
    }
}
