/*
 * Parses its string parameter into an Expression at evaluation time and returns it without running
 * it; parse failures become evaluation errors carrying this function's position.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class CompileFunction extends AbstractFunction {


    public CompileFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        String strValue = getStringParamNoNull(paRunEnv, 0);
        try {
            // Parsed but not evaluated; eval( ... ) runs it later. Parse errors point at the
            // string argument.
            return Expression.parseStrict(strValue, paramList.get(0).getLine(), paramList.get(0).getCol());
        } catch (Exception e) {
            // Here the parse exception's text, which holds the argument's line and column, is
            // embedded in this function's error message.
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(),
                                                    getOriginalSource(), "" + e);
        }
    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(1);
        // Only the parameter's type is checked at parse time; the string's content is not parsed
        // until eval runs.
        checkParameterForString(0);
        // The expression type, which isExpression( ... ) and eval( ... ) accept.
        return new int[] { Types.RET_TYPE_EXPRESSION };
    }
}
