package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Takes the number at index 0 in the internal parameter list and divides 1 by this number. Returns the result.
 */
@SuppressWarnings( { "boxing", "serial" } )
public class ReciprocFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public ReciprocFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        final Number numValue = getNumberParamNoNull( pRunEnv, 0 );
        try {
            return new BigDecimal( 1.0 / numValue.doubleValue() );
        } catch( Exception e ) {
            return "";
        }
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException {
        checkParamCount( 1 );
        checkParameterForNumber( 0 );
        return new int[]{Types.RET_TYPE_NUM};
    }

}
