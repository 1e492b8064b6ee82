package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Returns a random number between 0 and 1.
 */
@SuppressWarnings( { "serial", "boxing" } )
public class RandomFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public RandomFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        try {
            final double randomValue = Math.random();
            return new BigDecimal( randomValue );
        } catch( Exception e ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), ""+e );
        }
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException {
        checkParamCount( 0 );
        return new int[]{Types.RET_TYPE_NUM};
    }

}
