/*
 * Ends the enclosing sequence by throwing BreakSequenceException with an optional value.
 * Assignment.eval rethrows that exception unchanged, so it passes through assignments to reach the
 * sequence.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.BreakSequenceException;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class BreakSequenceFunction extends AbstractFunction {


    public BreakSequenceFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Never returns a value. It ends the enclosing sequence, which yields the optional parameter
     * (null without one).
     */
    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        // The parameter is evaluated before the throw, so a failure while computing it surfaces as
        // an ordinary evaluation error.
        throw new BreakSequenceException(getObjectParamNullable(paRunEnv, 0));
    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(0, 1);
        // Unknown because the call never yields a value of its own.
        return new int[] { Types.RET_TYPE_UNKNOWN };
    }
}
