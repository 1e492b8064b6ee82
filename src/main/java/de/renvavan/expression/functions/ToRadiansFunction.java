/*
 * Converts one numeric argument from degrees to radians and returns the result as a BigDecimal.
 * The parse-time check requires exactly one numeric parameter and declares a numeric result. At
 * run time any failure is passed to Log.fatal and rethrown as an ExpressionEvaluationException
 * that carries this call's line, column and source.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.util.Log;

import java.math.BigDecimal;

public class ToRadiansFunction extends AbstractFunction {


    public ToRadiansFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        Number numValue = getNumberParamNoNull(paRunEnv, 0);
        try {
            double toRadiansValue = Math.toRadians(numValue.doubleValue());
            // Because the double is converted exactly, 180 gives a value close to pi that keeps
            // every binary digit of the double, not a rounded decimal. An infinite or NaN input
            // makes the BigDecimal constructor throw, so it reaches the catch.
            return new BigDecimal(toRadiansValue);
        } catch (Exception e) {
            Log.fatal(e);
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(),
                                                    getOriginalSource(), "" + e);
        }

    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        // Exactly one numeric argument.
        checkParamCount(1);
        checkParameterForNumber(0);
        return new int[] { Types.RET_TYPE_NUM };
    }
}
