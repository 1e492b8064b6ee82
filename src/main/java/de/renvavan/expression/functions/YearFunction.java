/*
 * Returns the calendar year of one date argument as an Integer, reading Calendar.YEAR from a
 * GregorianCalendar set to that instant. The parse-time check declares Number, which Integer
 * satisfies.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * returnType: Number
 */
public class YearFunction extends AbstractFunction {

	public YearFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}

	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		Date inputDate = getDateParamNoNull(pRunEnv, 0);
		try {
			Integer retInteger = yearIntgr(inputDate);
			return retInteger;
		}
		catch (Exception exc) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + exc);
		}
	}

	private static Integer yearIntgr(Date pDate) {
		// The calendar uses the JVM default time zone. An instant shortly after midnight UTC on
		// January 1 therefore yields the previous year wherever local time is behind UTC.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(pDate);
		// YEAR counts within the era, so BC years come back as positive numbers.
		int yearInt = cal.get(Calendar.YEAR);

		Integer retInteger = new Integer(yearInt);
		return retInteger;
	}

	@Override
	public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
		checkParamCount(1);
		checkParameterForDate(0, pRunEnv);
		return new Object[] { Number.class };
	}
}
