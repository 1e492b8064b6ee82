package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

/**
 * Takes string at index 0 in parameter list and parses it as variable name.
 * If the variable exists in the runtime environment its value is removed.
 * Returns the result of the removal.
 */
@SuppressWarnings( { "boxing", "serial" } )
public class RemoveVariableForNameFunction
    extends AbstractFunction
{
    ////// Methods

    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public RemoveVariableForNameFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
 
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        final String varName = getStringParamNoNull( pRunEnv, 0 );
        try {
            final VariableName assignable = SetVariableForNameFunction.parseAssignable( varName, getLine(), getCol(), getOriginalSource() );
            assignable.remove( pRunEnv );
            return null;
        } catch( Exception e ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), ""+e );
        }
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException
    {
        checkParamCount( 1 );
        checkParameterForString( 0 );
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }

}
