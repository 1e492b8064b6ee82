/*
 * Evaluates one argument of any type and returns a fixed upper-case name for its run-time class,
 * such as "NUMBER" or "NULL". The parse-time check only fixes the argument count and declares a
 * string result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class TypeFunction extends AbstractFunction {


    public TypeFunction(String paStrOriginalSource, int paIntLine,int paIntCol) {
        super(paStrOriginalSource, paIntLine,paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        Object objValue = null;
        try {
            objValue = paramList.get(0).eval(paRunEnv);
        } catch (Exception e) {
            throw new ExpressionEvaluationException(getLine(),getCol(),getSource(),
                                                    getOriginalSource(),
                                                    "first parameter missed "+e);
        }
        // A null value is reported as "NULL" instead of causing an error, so this function can be
        // used to test for null.
        if (objValue == null) {
            return "NULL";
        }
        // StringBuffer also counts as STRING, but other character sequences such as StringBuilder
        // fall through to "UNKNOWN".
        if (objValue instanceof String ||
            objValue instanceof StringBuffer) return "STRING";
        // Every Number subclass matches here, so Integer and BigDecimal both give "NUMBER".
        if (objValue instanceof Number) return "NUMBER";
        if (objValue instanceof Boolean) return "BOOLEAN";
        if (objValue instanceof Expression) return "EXPRESSION";
        // String[] has to be tested before the general array test below, or it would be reported
        // as "ARRAY". An int[] or Object[] gives "ARRAY".
        if (objValue instanceof String[]) return "STRINGARRAY";
        if (objValue.getClass().isArray()) return "ARRAY";
        return "UNKNOWN";

    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(1);
        // Any argument type is accepted; the result is always a type-name string.
        return new int[]{Types.RET_TYPE_STRING};
    }
}
