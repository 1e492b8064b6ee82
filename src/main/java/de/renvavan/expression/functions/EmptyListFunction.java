/*
 * Implements a function with no arguments that yields a new empty ArrayList. It also marks itself
 * as a constant, so the environment can treat the call as a constant value.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.util.ArrayList;

public class EmptyListFunction extends AbstractFunction {
    public EmptyListFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        // Each evaluation creates a new list, so adding elements to one result never changes
        // another.
        return new ArrayList<>();
    }

    @Override
    public final int[] getCheckReturnTypes() throws ExpressionParseException {
        this.checkParamCount(0);
        return new int[]{Types.RET_TYPE_LIST_OR_ARRAY};
    }

    /**
     * The value is always constant, regardless of the environment.
     */
    public boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return true;
    }

    public Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        // A fresh list is returned here as well, so the constant value is not one shared mutable
        // instance.
        return new ArrayList<>();
    }
}
