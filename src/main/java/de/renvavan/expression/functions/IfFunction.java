/*
 * Implements a conditional that evaluates the boolean first argument and then evaluates and
 * returns only one of the other two. The branch not taken is never evaluated, so its side effects
 * and errors do not happen.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class IfFunction extends AbstractFunction {
    public IfFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        boolean bFirst = this.getBooleanParamNoNull(pRunEnv, 0);
        if (bFirst) {
            // Either branch may yield null, because the nullable getter is used.
            return this.getObjectParamNullable(pRunEnv, 1);
        }
        return this.getObjectParamNullable(pRunEnv, 2);
    }

    @Override
    public final int[] getCheckReturnTypes() throws ExpressionParseException {
        this.checkParamCount(3);
        this.checkParameterForBoolean(0);
        // Only the condition is type-checked. The two branches may have different types, so the
        // result is reported as unknown.
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }
}
