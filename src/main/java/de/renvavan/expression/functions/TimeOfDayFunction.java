/*
 * Extracts the time of day from a date parameter and returns it as a java.sql.Time on the first
 * day of 1970, to whole seconds. eval passes parameter 0 to the public static dateToTime.
 * getCheckReturnTypes requires one date parameter and declares Date.class, which Time extends.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeOfDayFunction extends AbstractFunction
{

    /**
     * Constructor for TimeOfDayFunction.
     */
    public TimeOfDayFunction(String paStrOriginalSource, int paIntLine, int paIntCol)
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
            return dateToTime(dtDate);
        }
        catch (Exception e)
        {
            throw new ExpressionEvaluationException(getLine(), getCol(),
                    getSource(), getOriginalSource(), e + "");
        }
    }

    /** extract time of day (seconds precision) from given date
     */
    public static Time dateToTime(Date pDate)
    {
        // Formatting to HH:mm:ss uses the default time zone and drops milliseconds. A new
        // formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String timeStr = dateFormat.format(pDate);
        // Timestamp.valueOf also reads the text in the default time zone, so 14:35:20.123 becomes
        // 1970-01-01 14:35:20.000 local time.
        Time time = new Time(Timestamp.valueOf(
                "1970-01-01 " + timeStr).getTime());
        return time;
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
