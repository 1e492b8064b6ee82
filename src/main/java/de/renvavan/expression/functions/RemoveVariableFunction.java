/*
 * Removes a variable's value from the runtime environment, where the variable is written directly
 * as the single argument rather than given as a name string. The argument is never evaluated: eval
 * reads its expression tree, takes the token of the first sub expression as a VariableName and
 * asks it to remove itself from the environment. The parse-time check requires exactly one
 * variable parameter and reports an unknown return type. Evaluation returns null, and failures
 * surface as an ExpressionEvaluationException carrying this token's position.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.SubExpression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

/**
 * Takes parameter at index 0 and removes variable value of this variable.
 */
@SuppressWarnings( { "boxing", "serial" } )
public class RemoveVariableFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public RemoveVariableFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        // Stays null if the first token is null, because the cast below lets null through; the
        // check after the try reports that case as a missing parameter.
        VariableName assignable = null;
        try {
            // An empty parameter list, a non-Expression node or a non-variable token all throw
            // here and are reported as not a variable.
            final Expression expression       = (Expression) paramList.get( 0 );
            final SubExpression subExpression = expression.getFirstSubExpression();
            assignable = (VariableName) subExpression.getToken();
        } catch( Exception e ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), "first parameter is no variable " + e );
        }
        if( assignable == null ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), "first parameter missed" );
        }
        
        try {
            assignable.remove( pRunEnv );
        } catch( Exception e ) {
            throw new ExpressionEvaluationException( getLine(), getCol(), getSource(), getOriginalSource(), ""+e );
        }
        return null;
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException {
        checkParamCount( 1 );
        checkParameterForVariable( 0 );
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }

}
