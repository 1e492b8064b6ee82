/*
 * Parses the string in parameter 0 into a date through StringUtil.parseDateCatched and returns
 * whatever that call gives. getCheckReturnTypes requires exactly one string parameter and declares
 * a date result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.util.Log;
import de.renvavan.util.StringUtil;

import java.util.Date;

/** Funktion StrToDate
 */

public class StrToDateFunction
    extends AbstractFunction
{

    /**
     * Constructor for StrToDateFunction.
     */
    public StrToDateFunction(String paStrOriginalSource,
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
        String strIn = getStringParamNoNull(pRunEnv, 0);
        try
        {
            // The accepted date formats are whatever StringUtil.parseDateCatched handles.
            return StringUtil.parseDateCatched(strIn);
        } catch (Exception e)
        {
            // Any exception from the parse goes to Log.fatal and is then rethrown as an evaluation
            // error with line, column and source, so the caller still sees the failure.
            Log.fatal(e);
            throw new ExpressionEvaluationException(getLine(),getCol(),
                getSource(), getOriginalSource(), e + "");
        }

    }

    /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes()
     */
    public final int[] getCheckReturnTypes() throws ExpressionParseException
    {
        checkParamCount(1);
        checkParameterForString(0);
        return new int[]{Types.RET_TYPE_DATE};
    }
}
