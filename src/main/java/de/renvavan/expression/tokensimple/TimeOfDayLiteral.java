package de.renvavan.expression.tokensimple;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.util.StringUtil;

import java.sql.Time;
import java.util.Date;

/**
 * <br/><b>Filename:</b> <b/>de.renvavan.expression.tokensimple.TimeOfDayLiteral.java
 * <br/>
 * <br/><b>Function:</b> Parses time literals like 12:30 or 12:30:15.5
 */
public class TimeOfDayLiteral extends AbstractToken
{
    Time time;

    /**
     * Tries to parse a complete token construction. If not possible returns null.
     * @param paStr the source string to parse
     * @param paIntLine the line where this starts
     * @param paIntCol the col where this starts
     * @param paStrOriginalSource the original source
     * @return a new instance if ok else null<br/><br/>
     * @throws ExpressionParseException if an exception occurs
     */
    public static TimeOfDayLiteral parse(String paStr,
                                       int paIntLine,
                                       int paIntCol,
                                       String paStrOriginalSource) throws ExpressionParseException
    {
        // The instance is created before any check and is discarded whenever null is returned.
        TimeOfDayLiteral timeLit = new TimeOfDayLiteral(paStrOriginalSource, paIntLine, paIntCol);
        // paStr must not be empty, because charAt(0) throws otherwise.
        if (!Character.isDigit(paStr.charAt( 0 )))
        {
            return null;
        }
        int iRun = 0;
        // The hour is one or two digits. A third digit stops the scan, and the colon test then
        // fails.
        String hourStr = "" + paStr.charAt( iRun );
        ++iRun;
        if (iRun >= paStr.length())
        {
            return null;
        }
        char cTmp = paStr.charAt( iRun );
        if (Character.isDigit( cTmp ))
        {
            hourStr += cTmp;
            ++iRun;
        }
        
        // Without a colon after the hour digits, such as "12" or "1+2", this returns null rather
        // than throwing, so the input is not claimed as a time.
        if (iRun >= paStr.length())
        {
            return null;
        }
        cTmp = paStr.charAt( iRun );
        if (cTmp != ':')
        {
            return null;
        }
        // After the colon the input is committed to a time literal. From here on, malformed input
        // throws instead of returning null.
        ++iRun;
        
        if (iRun >= paStr.length())
        {
            // The reported column is iRun, the offset within paStr, not paIntCol.
            throw new ExpressionParseException(paIntLine, iRun, paStr, "minutes digit for time literal expected");
        }
        cTmp = paStr.charAt( iRun );
        if (!Character.isDigit( cTmp ))
        {
            throw new ExpressionParseException(paIntLine, iRun, paStr, "digit for time literal expected");
        }
        String minutesStr = "" + cTmp;
        ++iRun;
        if (iRun < paStr.length())
        {
            cTmp = paStr.charAt( iRun );
            if (Character.isDigit( cTmp ))
            {
                minutesStr += cTmp;
                ++iRun;
            }
        }
        // Seconds and fraction default to "0", so "12:30" gives 12:30:00.000.
        String secondsStr = "0";
        String secondFractionStr = "0";
        if (iRun < paStr.length())
        {
            cTmp = paStr.charAt( iRun );
            if (cTmp == ':')
            {
                // The seconds part takes any number of digits. Its range is checked only after the
                // whole literal is scanned.
                secondsStr = "";
                ++iRun;
                while (iRun < paStr.length() && Character.isDigit(paStr.charAt( iRun ) ))
                {
                    secondsStr += paStr.charAt( iRun );
                    ++iRun;
                }
                if (iRun < paStr.length())
                {
                    // A fraction is read only after a seconds part, so "12:30.5" ends the literal
                    // at "12:30".
                    if (paStr.charAt( iRun ) == '.')
                    {
                        ++iRun;
                        secondFractionStr = "";
                        while (iRun < paStr.length() && Character.isDigit(paStr.charAt( iRun ) ))
                        {
                            secondFractionStr += paStr.charAt( iRun );
                            ++iRun;
                        }
                    }
                }
            }
        }
        // Range checks run after scanning. The values are built from digits only, so no lower
        // bound is needed.
        int hourInt = StringUtil.str2int( hourStr );
        if (hourInt > 23)
        {
            throw new ExpressionParseException(paIntLine, iRun, paStr, "hour maximum is 23 for for time literal");
        }
        int minutesInt = StringUtil.str2int( minutesStr );
        if (minutesInt > 59)
        {
            throw new ExpressionParseException(paIntLine, iRun, paStr, "minute maximum is 59 for for time literal");
        }
        int secondsInt = StringUtil.str2int( secondsStr );
        if (secondsInt >= 60)
        {
            throw new ExpressionParseException(paIntLine, iRun, paStr, "second maximum is 59.999999 for for time literal");
        }
        // Prefixing "0." turns the digits into a fraction of a second: "5" becomes 0.5 and "25"
        // becomes 0.25.
        double secondFractionDbl= StringUtil.str2double( "0." + secondFractionStr );
        timeLit.strSource = paStr.substring( 0, iRun );
        timeLit.iSrcLength = iRun;
        // This java.sql.Time constructor places the time on 1 January 1970 in the local time zone.
        timeLit.time = new Time(hourInt, minutesInt, secondsInt);
        timeLit.time = addFractionalMillis(timeLit.time, secondFractionDbl);
        return timeLit;
    }

    /** 
     * Adds the fractional seconds to the time
     * @param pIntegralTime the time to add the fraction
     * @param pFractionalSeconds the fractional seconds (should be < 1)
     * @return the new time with fractinoal milliseconds<br/><br/>
     */
    public static Time addFractionalMillis( Time pIntegralTime, double pFractionalSeconds )
    {
        long millis = pIntegralTime.getTime();
        // The fraction is rounded to whole milliseconds. For "12:30:15.5", 0.5 * 1000 adds 500 ms,
        // and 0.9996 rounds to 1000, carrying into the next second.
        long fractMillis = Math.round( pFractionalSeconds * 1000 );
        long entireMillis = millis + fractMillis;
        return new Time(entireMillis);
    }

    /**
     * Constructor<br/><br/>
     * @param paStrOriginalSource the original source
     * @param paIntLine the line where this instance starts
     * @param paIntCol the col where this instance starts
     */
    public TimeOfDayLiteral(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * 
     * {@inheritDoc}
     */
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException
    {
        return time;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        String strRet = getClass().getName() +" srcLength: " + getSrcLength() + " value: " + time;
        return strRet;
    }

    /** {@inheritDoc} */
    public final void organizeOperatorPriority()
    {
    }

    /** {@inheritDoc} */
    public final int[] getCheckReturnTypes() throws ExpressionParseException
    {
        // eval returns a java.sql.Time, which is a java.util.Date subclass, so Date is the
        // reported type.
        return new int[]{Types.RET_TYPE_DATE};
    }

    /**
     * Always true here
     * {@inheritDoc}
     */
    public final boolean isConst( AbstractRuntimeEnvironment pRunEnv ) throws ExpressionEvaluationException
    {
        return true;
    }

    /** {@inheritDoc} */
    public final Object getConstVal( AbstractRuntimeEnvironment pRunEnv ) throws ExpressionEvaluationException
    {
        return time;
    }

}
