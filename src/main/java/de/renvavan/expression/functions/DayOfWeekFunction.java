/*
 * Returns the day of the week of one date argument as the Calendar.DAY_OF_WEEK number, which runs
 * from 1 for Sunday to 7 for Saturday. eval reads the date and delegates to a static helper. Any
 * exception from the helper is rethrown as an evaluation error at this call's position.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DayOfWeekFunction extends AbstractFunction {

    public DayOfWeekFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        Date inputDate = this.getDateParamNoNull(pRunEnv, 0);
        try {
            Integer retInteger = dateToDayOfWeekIntgr(inputDate);
            return retInteger;
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                    "" + e);
        }
    }

    /**
     * A new GregorianCalendar is built on every call, using the default time zone and locale. A
     * Date near midnight can therefore fall on a different weekday depending on the JVM's time
     * zone.
     */
    private static Integer dateToDayOfWeekIntgr(Date pDate) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(pDate);
        int dayOfWeekInt = cal.get(Calendar.DAY_OF_WEEK);
        Integer retInteger = new Integer(dayOfWeekInt);
        return retInteger;
    }

    @Override
    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
        this.checkParamCount(1);
        this.checkParameterForDate(0, pRunEnv);
        // The result is declared as a Number class even though eval returns an Integer.
        return new Object[]{Number.class};
    }
}
