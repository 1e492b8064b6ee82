package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.OutPrintStream;

/**
 * Prints the object at index 0 in the parameter list as a single line to the default print stream.
 * Returns the object.
 */
@SuppressWarnings("serial")
public class PrintlnFunction
    extends AbstractFunction
{
    ////// Methods
    
    /**
     * Constructor.
     * @param paStrOriginalSource   original source of input line
     * @param paIntLine             line within the original source where the token begins
     * @param paIntCol              column within the original source where the token begins
     */
    public PrintlnFunction( String paStrOriginalSource, int paIntLine, int paIntCol )
    {
        super( paStrOriginalSource, paIntLine, paIntCol );
    }
    
    @Override
    public final Object eval( AbstractRuntimeEnvironment pRunEnv )
        throws ExpressionEvaluationException
    {
        final Object objValue = getObjectParamNullable( pRunEnv, 0 );
        OutPrintStream.getOut().println( objValue+"" );
        return objValue;
    }

    @Override
    public final int[] getCheckReturnTypes()
        throws ExpressionParseException
    {
        checkParamCount( 1 );
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }

}
