package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.util.StringUtil;

import java.util.List;

/**
 * Removes the element at the second parameter from the list or array at the first parameter.
 * Returns the list or array with removed element.
 */
@SuppressWarnings( { "boxing", "serial", "unchecked" } )
public class RemoveAtFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public RemoveAtFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        final Object oListOrArray = getObjectParamNoNull( pRunEnv, 0 );
        final Number listIndex    = getNumberParamNoNull( pRunEnv, 1 );
        if( oListOrArray instanceof List ) {
            final List oList = (List)oListOrArray;
            oList.remove( listIndex.intValue() );
            return oList;
        } else if( oListOrArray.getClass().isArray() ) {
            final Object[] oArr = (Object[])oListOrArray;
            return StringUtil.arrRemove( oArr, listIndex.intValue() );
        } else {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), "list or array expected" );
        }
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException {
        checkParamCount( 2 );
        checkParameterForListOrArray( 0 );
        checkParameterForNumber( 1 );
        return paramList.get( 0 ).getCheckReturnTypes();
    }

}
