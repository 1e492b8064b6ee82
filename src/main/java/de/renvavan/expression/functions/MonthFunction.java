package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Takes a date as a parameter. Determines the month from this date. Returns the month as number.
 */
@SuppressWarnings({ "serial", "boxing" })
public class MonthFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public MonthFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        final Date inputDate = getDateParamNoNull( pRunEnv, 0 );
        try {
            final Integer retInteger = monthIntgr( inputDate );
            return retInteger;
        } catch( Exception e ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), ""+e );
        }
    }
    
    private static Integer monthIntgr( final Date pDate )
    {
        final GregorianCalendar cal = new GregorianCalendar();
        cal.setTime( pDate );
        final int monthInt = cal.get( Calendar.MONTH );
        final Integer retInteger = new Integer( monthInt );
        return retInteger;
    }

    @Override
    public final Object[] getCheckReturnTypes( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionParseException
    {
        checkParamCount( 1 );
        checkParameterForDate(0, pRunEnv);
        return new Object[] {Number.class};
    }

}
