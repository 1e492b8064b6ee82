/*
 * Implements a one-argument numeric function that rounds its argument down to a whole number and
 * returns it as a BigDecimal. At parse time the argument count and numeric type are checked. At
 * run time the value goes through a double, Math.floor and the BigDecimal constructor.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class FloorFunction extends AbstractFunction {
    public FloorFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        Number numValue = this.getNumberParamNoNull(pRunEnv, 0);
        try {
            // Rounds toward negative infinity, so -2.5 becomes -3 and 2.5 becomes 2.
            double floorValue = Math.floor(numValue.doubleValue());
            // Goes through double, so integers larger than 2^53 lose precision.
            return new BigDecimal(floorValue);
        } catch (Exception e) {
            // If the argument's double value is NaN or infinite, Math.floor returns it unchanged
            // and the BigDecimal constructor throws. That error is reported here at this call's
            // position.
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
