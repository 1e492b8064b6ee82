/*
 * Turns its single numeric parameter into a one-character string; the parse-time check requires
 * one numeric parameter and reports a string result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class CharFunction extends AbstractFunction {


    public CharFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        // intValue drops any fraction and the char cast keeps the low 16 bits, so 65.9 gives "A"
        // and 65601 (65536 + 65) also gives "A".
        Number numValue = getNumberParamNoNull(paRunEnv, 0);
        // The character with the given code as a one-character string: chr( 65 ) gives "A".
        return String.valueOf((char) numValue.intValue());
    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(1);
        checkParameterForNumber(0);
        return new int[] { Types.RET_TYPE_STRING };
    }
}
