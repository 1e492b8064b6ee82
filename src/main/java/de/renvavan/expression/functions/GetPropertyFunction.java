/*
 * Reads a named property from an object that the first argument yields, using BeanUtil.get. The
 * first argument must be a variable and the second a string. An evaluation exception, a null
 * object and a failed lookup each become an evaluation error at this call.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.util.BeanUtil;

public class GetPropertyFunction extends AbstractFunction {
    public GetPropertyFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        Object bean = null;
        try {
            // The object is evaluated directly instead of through a parameter getter, so an
            // exception gets the "first parameter missed" message and a null result can be
            // reported separately below.
            bean = this.paramList.get(0).eval(pRunEnv);
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                    "first parameter missed " + e);
        }
        if (bean == null)
            throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                    "first parameter missed");
        try {
            // The property name is read inside the try block, so a missing or null name is also
            // wrapped with the exception's text.
            String propertyName = this.getStringParamNoNull(pRunEnv, 1);
            return BeanUtil.get(bean, propertyName);
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                    "" + e);
        }
    }

    @Override
    public final int[] getCheckReturnTypes() throws ExpressionParseException {
        this.checkParamCount(2);
        this.checkParameterForVariable(0);
        this.checkParameterForString(1);
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }
}
