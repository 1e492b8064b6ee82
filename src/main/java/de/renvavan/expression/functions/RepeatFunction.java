package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.TimeOut;

/**
 * Repeated while first parameter in parameter list is true (until boolean is false).
 * The second parameter in parameter list is executed on every run.
 * Returns the object in second parameter.
 */
@SuppressWarnings( { "boxing", "serial" } )
public class RepeatFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public RepeatFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        Object retObject = null;
        do {
            if( TimeOut.isTimeOut() ) {
                throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), "expression timed out" );
            }
            retObject = getObjectParamNullable( pRunEnv, 1 );
        } while( getBooleanParamNoNull( pRunEnv, 0 ) );
        return retObject;
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException {
        checkParamCount( 2 );
        checkParameterForBoolean( 0 );
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }

}
