package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * Creates new string array with length depending on parameter.
 * If single parameter is a number, a string array of the size of the number is generated.
 * If a single parameter is a string, a string array of size one with this string generated.
 * If a parameter count greater one, a string array is generated containing all parameters as elements.
 */
@SuppressWarnings( { "serial", "unchecked" } )
public class NewStringArrayFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public NewStringArrayFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        final Object objValue = getObjectParamNullable( pRunEnv, 0 );
        
        if( objValue instanceof Number ) {
            final Number numValue = (Number)objValue;
            final String[] retStrArr = new String[numValue.intValue()];
            return retStrArr;
            
        } else if( objValue instanceof String ) {
            final String[] retStrArr = new String[paramList.size()];
            for( int i = 0; i < paramList.size(); i ++ ) {
                retStrArr[i] = getStringParamNoNull( pRunEnv, i );
            }
            return retStrArr;
            
        } else {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), "number or string parameter expected " + objValue );
        }
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException {
        checkParamCountMinimum( 1 );
        
        if( paramList.size() != 1 ) {
            for( int i = 0; i < paramList.size(); i ++ ) {
                checkParameterForString( i );
            }
        } else {
            checkParameterForStringOrNumber( 0 );
        }
        
        return new int[]{Types.RET_TYPE_STRING_ARRAY};
    }

}
