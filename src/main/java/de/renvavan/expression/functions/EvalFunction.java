/*
 * Evaluates a nested expression at runtime in the current environment. The single argument can
 * already be an Expression, or it can be a String that is first parsed strictly. Parse errors and
 * evaluation errors are each rethrown as evaluation errors positioned at this call. Because the
 * result depends on the evaluated content, the static return type is unknown.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class EvalFunction extends AbstractFunction {
    public EvalFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        Object objValue = this.getObjectParamNoNull(pRunEnv, 0);
        Expression expValue = null;
        if (objValue instanceof Expression) {
            expValue = (Expression) objValue;
        } else if (objValue instanceof String) {
            try {
                // The string is parsed with the first argument's line and column, so parse
                // positions refer to where the argument appears in the source.
                expValue = Expression.parseStrict((String) objValue, this.paramList.get(0).getLine(), this.paramList.get(0).getCol());
            } catch (Exception e) {
                throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                        "" + e);
            }
        } else {
            // Values that are neither an Expression nor a String, such as numbers or lists, are
            // rejected at runtime.
            throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                    "parameter is no Expression or String");
        }
        try {
            // The nested expression sees the same runtime environment as the caller, so it reads
            // and changes the same variables.
            return expValue.eval(pRunEnv);
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                    "" + e);
        }
    }

    @Override
    public final int[] getCheckReturnTypes() throws ExpressionParseException {
        this.checkParamCount(1);
        this.checkParameterForExpressionOrString(0);
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }
}
