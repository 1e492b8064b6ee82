/*
 * Builds a string of as many spaces as its single numeric parameter says. getCheckReturnTypes
 * requires exactly one numeric parameter and declares a string result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/** Spaces function build spaces string from given number
 */

public class SpacesFunction
extends AbstractFunction
{

    /**
     * Constructor for SpacesFunction.
     */
    public SpacesFunction(String paStrOriginalSource,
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
            // intValue truncates the count, so 2.7 gives two spaces. Any exception during the
            // build yields an empty string instead of an error.
            return spaces(numValue.intValue());
        } catch (Exception e)
        {
            return "";
        }
    }

    /** build a string of the given count of spaces
     */
    private static String spaces(int paIntCount)
    {
        StringBuffer sb = new StringBuffer();
        // A count of 0 or below skips the loop and returns an empty string, while 3 gives three
        // spaces.
        for (int i = 0; i < paIntCount; i++)
        {
            sb.append(' ');
        }
        return sb.toString();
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
