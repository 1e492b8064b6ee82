/*
 * Evaluates the first argument and, if that throws, evaluates and returns the second argument
 * instead. Only the first argument is guarded, so an exception thrown by the fallback reaches the
 * caller.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.BreakSequenceException;
import de.renvavan.expression.exceptions.ContinueSequenceException;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class TryCatchFunction extends AbstractFunction {


    public TryCatchFunction(String paStrOriginalSource, int paIntLine,int paIntCol) {
        super(paStrOriginalSource, paIntLine,paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        try {
            return getObjectParamNullable(paRunEnv,0);
        } catch (BreakSequenceException | ContinueSequenceException e) {
            throw e;
        } catch (Exception e) {
            // Side effects the first argument made before it threw remain in place; the fallback
            // runs once, after them.
            return getObjectParamNullable(paRunEnv,1);
        }

    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(2);
        // Either branch may be returned, so any type is allowed.
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }
}
