/*
 * Returns the absolute value of its single numeric parameter as a BigDecimal, computed through
 * double; at parse time it checks for exactly one numeric parameter and reports a number result.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class AbsolutFunction extends AbstractFunction {


    public AbsolutFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        // Because the value passes through double, new BigDecimal(double) keeps its exact binary
        // value: -0.1 yields 0.1000000000000000055511151231257827021181583404541015625, not 0.1.
        Number numValue = getNumberParamNoNull(paRunEnv, 0);
        try {
            // Goes through double like the other math functions.
            return new BigDecimal(Math.abs(numValue.doubleValue()));
        } catch (Exception e) {
            // A number beyond the double range becomes infinity, which BigDecimal rejects with
            // NumberFormatException; that failure is reported here with this function's position
            // and source.
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(),
                                                    getOriginalSource(), "" + e);
        }

    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(1);
        checkParameterForNumber(0);
        return new int[] { Types.RET_TYPE_NUM };
    }
}
