package de.renvavan.expression;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;

/**
 * Token whose value can be set.
 */
public interface Assignable {

    public void set( AbstractRuntimeEnvironment paRunEnv, Object paObjValue ) throws ExpressionEvaluationException;
}
