package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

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
            final AbstractToken setExpression = SetVariableForNameFunction.parseAssignable( varName, getLine(), getCol(), getOriginalSource() );
            final Assignable assignable = (Assignable)setExpression;
            return assignable.remove( pRunEnv );
        } catch( Exception e ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), ""+e );
        }
    }

    @Override
    public final Object[] getCheckReturnTypes( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionParseException
    {
        checkParamCount( 1 );
        checkParameterForString( 0, pRunEnv );
        return new Object[] {Types.UNKNOWN_CLASS};
    }

}
