package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * Takes the string at index 0 as a class name. Generates a new object with this class name.
 */
@SuppressWarnings( { "serial", "unchecked" } )
public class NewObjectFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public NewObjectFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        final String strValue = getStringParamNoNull( pRunEnv, 0 );
        Class cla = null;
        try {
            cla = Class.forName( strValue );
        } catch( ClassNotFoundException cnfe ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), cnfe.getMessage() + " " + strValue );
        }
        try {
            return cla.newInstance();
        } catch( IllegalAccessException iae ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), iae.getMessage() + " " + cla );
        } catch( InstantiationException ie ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), ie.getMessage() + " " + cla );
        }
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException {
        checkParamCount( 1 );
        checkParameterForString( 0 );
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }

}
