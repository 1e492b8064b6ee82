/*
 * Defines the variable store that expression evaluation reads and writes through. It also has two
 * switches that a subclass can turn off to forbid bean member access and method invocation, and
 * both default to allowed.
 */
package de.renvavan.expression;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;

public abstract class AbstractRuntimeEnvironment {

    public abstract Object getVariable( String pStrName ) throws ExpressionEvaluationException;

    public abstract void setVariable( String pStrName, Object pValObj ) throws ExpressionEvaluationException;

    public abstract void removeVariable( String pStrName ) throws ExpressionEvaluationException;

    /**
     * Bean member access (.member) allowed?
     */
    public boolean isMemberEnabled() {
        return true;
    }

    /**
     * Method invocation (.method(), invokeMethod) allowed?
     */
    public boolean isInvokeEnabled() {
        return true;
    }

}
