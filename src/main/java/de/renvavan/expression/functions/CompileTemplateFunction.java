/*
 * Implements an expression function that takes one string argument and returns the result of
 * compiling it as a template through Expression.compileTemplate.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class CompileTemplateFunction extends AbstractFunction {
    public CompileTemplateFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        String strValue = this.getStringParamNoNull(pRunEnv, 0);
        try {
            // Any failure from compilation is rethrown as an evaluation error. The error carries
            // this call's position and source, and its message is the exception's toString text,
            // so the caller sees where the template call stood.
            return Expression.compileTemplate(strValue);
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                    "" + e);
        }
    }

    @Override
    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
        // The call must have exactly one argument, and that argument must check as a string.
        this.checkParamCount(1);
        return this.checkParameterForString(0, pRunEnv);
    }
}
