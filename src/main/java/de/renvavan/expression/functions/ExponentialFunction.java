package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class ExponentialFunction extends AbstractFunction {
    public ExponentialFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        Number numValue = this.getNumberParamNoNull(pRunEnv, 0);
        try {
            // Large inputs overflow to infinity, for example exp(1000). The BigDecimal constructor
            // then throws, and that error is wrapped below.
            double expValue = Math.exp(numValue.doubleValue());
            // Keeps the exact binary value of the double, so most results carry many digits.
            return new BigDecimal(expValue);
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
