/*
 * Removes leading and trailing whitespace from one string argument. The parse-time check requires
 * one string parameter. At run time eval evaluates that parameter directly, rejects a value that
 * is not a String or is null with an ExpressionEvaluationException, and returns the trimmed
 * string.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class TrimFunction extends AbstractFunction {


    public TrimFunction(String paStrOriginalSource, int paIntLine,int paIntCol) {
        super(paStrOriginalSource, paIntLine,paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        String strValue = null;
        try {
            // The cast enforces the type at run time. A value of another class, such as a number,
            // throws ClassCastException and is reported as "parameter is no string". A null value
            // passes the cast and is rejected by the null check below.
            strValue = (String)paramList.get(0).eval(paRunEnv);
        } catch (Exception e) {
            throw new ExpressionEvaluationException(getLine(),getCol(),getSource(),
                                                    getOriginalSource(),
                                                    "parameter is no string "+e);
        }
        if (strValue == null) throw new ExpressionEvaluationException(getLine(),getCol(),getSource(),
                                                                      getOriginalSource(),
                                                                      "first parameter missed or null");
        try {
            // String.trim strips characters up to U+0020 from both ends, so "  ab " becomes "ab"
            // and an all-blank string becomes "".
            return strValue.trim();
        } catch (Exception e) {
            return "";
        }

    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(1);
        checkParameterForString(0);
        // One string argument; a String is returned.
        return new int[]{Types.RET_TYPE_STRING};
    }
}
