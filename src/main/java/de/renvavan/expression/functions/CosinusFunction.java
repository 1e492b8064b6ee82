/*
 * Computes the cosine of one numeric argument, which is read as radians through doubleValue. The
 * double result is wrapped in a BigDecimal, and the declared return type is numeric.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class CosinusFunction extends AbstractFunction {
    public CosinusFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        Number numValue = this.getNumberParamNoNull(pRunEnv, 0);
        try {
            // NaN or an infinite input makes Math.cos return NaN. The BigDecimal constructor
            // rejects NaN with a NumberFormatException, which the catch below turns into an
            // evaluation error.
            double cosValue = Math.cos(numValue.doubleValue());
            // The BigDecimal(double) constructor keeps the exact binary value of the double.
            // cos(0) gives exactly 1, but most other results carry a long decimal expansion.
            return new BigDecimal(cosValue);
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                    "" + e);
        }
    }

    @Override
    public final int[] getCheckReturnTypes() throws ExpressionParseException {
        this.checkParamCount(1);
        this.checkParameterForNumber(0);
        return new int[]{Types.RET_TYPE_NUM};
    }
}
