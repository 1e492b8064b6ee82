package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Takes two numbers at index 0 and 1 in the internal parameter list and calculates the first number raised
 * to the power of the second number.
 */
@SuppressWarnings( { "serial", "boxing" } )
public class PowerFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public PowerFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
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
            final double powValue = Math.pow( numValue1.doubleValue(), numValue2.doubleValue() );
            return new BigDecimal( powValue );
        } catch( Exception e ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), ""+e );
        }
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException {
        checkParamCount( 2 );
        checkParameterForNumber( 0 );
        checkParameterForNumber( 1 );
        return new int[]{Types.RET_TYPE_NUM};
    }

}
