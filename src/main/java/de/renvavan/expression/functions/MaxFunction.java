package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Takes the two numbers at index 0 and 1 in the internal parameter list and determines the maximum of these
 * two values. Returns this maximum.
 */
@SuppressWarnings({ "serial", "boxing" })
public class MaxFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public MaxFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        final Number numValue1 = getNumberParamNoNull( pRunEnv, 0 );
        final Number numValue2 = getNumberParamNoNull( pRunEnv, 1 );
        try {
            return new BigDecimal( Math.max( numValue1.doubleValue(), numValue2.doubleValue() ) );
        } catch( Exception e ) {
            return "";
        }
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException
    {
        checkParamCount( 2 );
        checkParameterForNumber( 0 );
        checkParameterForNumber( 1 );
        return new int[]{Types.RET_TYPE_NUM};
    }

}
