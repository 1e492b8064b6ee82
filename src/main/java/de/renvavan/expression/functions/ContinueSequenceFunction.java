/*
 * Implements a zero-argument expression function that never yields a value: evaluating it always
 * throws ContinueSequenceException. At parse time it only enforces the empty argument list and
 * reports an unknown return type, so the call type-checks wherever any type is expected.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ContinueSequenceException;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class ContinueSequenceFunction extends AbstractFunction {
    public ContinueSequenceFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Never returns a value. It always signals by throwing ContinueSequenceException.
     */
    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        // No line, column or source of this call is passed to the exception.
        throw new ContinueSequenceException();
    }

    @Override
    public final int[] getCheckReturnTypes() throws ExpressionParseException {
        // Takes no arguments; any return type is allowed.
        this.checkParamCount(0);
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }
}
