package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * Takes a string at index 0 in the internal parameter list and adds spaces at the start of this string until
 * its length matches the number in the parameter at index 1. Returns the new String.
 */
@SuppressWarnings("serial")
public class PadlFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public PadlFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        final String strValue = getStringParamNoNull( pRunEnv, 0 );
        final Number numCount = getNumberParamNoNull( pRunEnv, 1 );
        try {
            return spaces(numCount.intValue()-strValue.length())+strValue;
        } catch( Exception e ) {
            return "";
        }
    }
    
    private static String spaces( int paIntCount )
    {
        final StringBuffer sb = new StringBuffer();
        for( int i = 0; i < paIntCount; i++ ) {
            sb.append( ' ' );
        }
        return sb.toString();
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException {
        checkParamCount( 2, 3 );
        checkParameterForString( 0 );
        checkParameterForNumber( 1 );
        if( paramList.size() > 2 ) {
            checkParameterForNumber( 2 );
        }
        return new int[]{Types.RET_TYPE_STRING};
    }

}
