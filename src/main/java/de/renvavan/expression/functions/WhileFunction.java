/*
 * Loops while the boolean first argument is true, evaluating the second argument on each pass, and
 * returns the value of the last pass. Both arguments are evaluated again on every pass, so the
 * loop ends only when the body changes state that the condition reads.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.TimeOut;

public class WhileFunction extends AbstractFunction {


    public WhileFunction(String paStrOriginalSource, int paIntLine,int paIntCol) {
        super(paStrOriginalSource, paIntLine,paIntCol);
    }

    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        Object retObject = null;
        while (getBooleanParamNoNull(paRunEnv,0)) { //while condition (p0)
            // The timeout is checked on every pass before the body runs. A loop that never ends is
            // therefore stopped by an ExpressionEvaluationException once TimeOut reports a
            // timeout.
            if (TimeOut.isTimeOut()) {
                throw new ExpressionEvaluationException(getLine(), getCol(), getSource(),getOriginalSource(),"expression timed out");
            }
            retObject = this.getObjectParamNullable(paRunEnv,1);//execute code (p1)
        }
        // If the condition is false the first time, the body never runs and null is returned.
        return retObject; //return result of last evaluation
    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(2);
        checkParameterForBoolean(0);
        //ret value of execute expression unknown , so any return type is allowed
        return new int[]{Types.RET_TYPE_UNKNOWN};
    }
}
