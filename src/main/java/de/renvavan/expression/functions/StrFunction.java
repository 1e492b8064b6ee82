/*
 * Converts its single numeric parameter to a string. getCheckReturnTypes requires exactly one
 * numeric parameter and declares a string result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/** Funktion Str zum Konvertieren von Zahlen in Zeichen
 */

public class StrFunction
extends AbstractFunction
{

    /**
     * Constructor for StrFunction.
     */
    public StrFunction(String paStrOriginalSource,
            int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * @see de.renvavan.expression.functions.AbstractFunction#eval(AbstractRuntimeEnvironment)
     */
    public final Object eval(AbstractRuntimeEnvironment pRunEnv)
        throws ExpressionEvaluationException
    {
        Number numValue = getNumberParamNoNull(pRunEnv, 0);
        try
        {
            // The text comes from the toString of the runtime class, so an Integer 5 gives "5" and
            // a BigDecimal 1.50 gives "1.50". Any exception yields an empty string.
            return numValue.toString();
        } catch (Exception e)
        {
            return "";
        }
    }

    /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes()
     */
    public final int[] getCheckReturnTypes() throws ExpressionParseException
    {
        checkParamCount(1);
        checkParameterForNumber(0);
        return new int[]{Types.RET_TYPE_STRING};
    }
}
