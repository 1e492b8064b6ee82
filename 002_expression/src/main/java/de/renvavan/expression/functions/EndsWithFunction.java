package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class EndsWithFunction extends AbstractFunction {
    public EndsWithFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        // Both strings must be non-null. An empty suffix always matches.
        String strValue = this.getStringParamNoNull(pRunEnv, 0);
        String strEnd = this.getStringParamNoNull(pRunEnv, 1);
        try {
            // Any exception yields FALSE rather than an error.
            return strValue.endsWith(strEnd) ? Boolean.TRUE : Boolean.FALSE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    @Override
    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
        // A third argument passes this check but is neither type-checked nor used by eval.
        this.checkParamCount(2, 3);
        this.checkParameterForString(0, pRunEnv);
        this.checkParameterForString(1, pRunEnv);
        return new Object[]{Boolean.class};
    }
}
