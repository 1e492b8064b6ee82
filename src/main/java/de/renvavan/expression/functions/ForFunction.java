/*
 * Implements a C-style loop over four parameters. Parameter 0 is the initializer, 1 is the
 * condition, 2 is the step and 3 is the body. The initializer runs once, then the condition is
 * evaluated before each pass. Each pass runs the body and then the step, while the shared timeout
 * guard can end a loop that runs too long.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.TimeOut;

public class ForFunction extends AbstractFunction {
    public ForFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        // Stays null when the condition is false at the start, because then the body never runs.
        Object retObject = null;
        // The initializer is evaluated only for its side effects, and its value is discarded.
        this.getObjectParamNullable(pRunEnv, 0);
        while (this.getBooleanParamNoNull(pRunEnv, 1)) {
            // TimeOut is checked once per iteration, before the body runs, so an endless condition
            // still stops when the timeout fires.
            if (TimeOut.isTimeOut()) {
                throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                        "expression timed out");
            }
            // The result of the loop is the value of the body in the last pass. The step runs
            // after the body, so the condition sees values the step has changed.
            retObject = this.getObjectParamNullable(pRunEnv, 3);
            this.getObjectParamNullable(pRunEnv, 2);
        }
        return retObject;
    }

    @Override
    public final int[] getCheckReturnTypes() throws ExpressionParseException {
        this.checkParamCount(4);
        this.paramList.get(0).getCheckReturnTypes();
        this.checkParameterForBoolean(1);
        this.paramList.get(2).getCheckReturnTypes();
        // Each parameter is type-checked. Only the condition must be boolean, and the loop's
        // reported type is the body's type.
        return this.paramList.get(3).getCheckReturnTypes();
    }
}
