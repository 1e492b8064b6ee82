/*
 * Returns the UTF-16 code of the first character of its single string parameter as a BigDecimal;
 * the parse-time check requires one string parameter and reports a number result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class AscFunction extends AbstractFunction {


    public AscFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        // The char is widened to int for BigDecimal(int), so "Abc" gives exactly 65 with no
        // fraction digits.
        String strValue = getStringParamNoNull(paRunEnv, 0);
        try {
            // Code of the first character; an empty string has none and is an error.
            return new BigDecimal(strValue.charAt(0));
        } catch (Exception e) {
            // StringIndexOutOfBoundsException from charAt arrives here and is reported with this
            // function's position, using the exception's toString as its message.
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(),
                                                    getOriginalSource(), "" + e);
        }
    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(1);
        checkParameterForString(0);
        return new int[] { Types.RET_TYPE_NUM };
    }
}
