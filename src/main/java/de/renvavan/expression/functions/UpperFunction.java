/*
 * Upper-cases the single string argument of an expression call. eval evaluates the argument and
 * reports a failed evaluation, a non-String value or null as an evaluation error, then returns the
 * upper-cased text. getCheckReturnTypes runs at parse time, requires exactly one string-typed
 * parameter and declares a string result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class UpperFunction extends AbstractFunction {


    /**
     * The source text, line and column passed on here are what the evaluation errors below report
     * through getLine, getCol and getOriginalSource.
     */
    public UpperFunction(String paStrOriginalSource, int paIntLine,int paIntCol) {
        super(paStrOriginalSource, paIntLine,paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        String strValue = null;
        try {
            // A non-String value fails this cast with ClassCastException, which the catch reports
            // as "parameter is no string" followed by the cause.
            strValue = (String)paramList.get(0).eval(paRunEnv);
        } catch (Exception e) {
            throw new ExpressionEvaluationException(getLine(),getCol(),getSource(),
                                                    getOriginalSource(),
                                                    "parameter is no string "+e);
        }
        // A null argument is an error here rather than an empty result.
        if (strValue == null) throw new ExpressionEvaluationException(getLine(),getCol(),getSource(),
                                                                      getOriginalSource(),
                                                                      "first parameter missed");
        try {
            // toUpperCase() uses the JVM default locale, so results can differ between locales.
            return strValue.toUpperCase();
        } catch (Exception e) {
            return "";
        }

    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(1);
        checkParameterForString(0);
        // One string argument; the result is a string.
        return new int[]{Types.RET_TYPE_STRING};
    }
}
