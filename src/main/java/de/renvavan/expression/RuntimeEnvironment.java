/*
 * Holds expression variables in a map keyed by name, without extending AbstractRuntimeEnvironment.
 * Only writes check the name, while reads and removals take any name, and a missing name reads as
 * null.
 */
package de.renvavan.expression;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;

import java.util.HashMap;

public class RuntimeEnvironment {

    // Variable, value
    private HashMap clHashMap = new HashMap();

    public Object getVariable( String paStrName ) {
        return clHashMap.get( paStrName );
    }

    public void setVariable( String paStrName, Object paObjValue ) throws ExpressionEvaluationException {
        if ( !isVariableNameValid(paStrName) ) {
            throw new ExpressionEvaluationException( 0, 0, "", "", "variable name " + paStrName + " is invalid" ) ;
        }
        clHashMap.put( paStrName, paObjValue );
    }

    public void removeVariable( String paStrName ) {
        clHashMap.remove( paStrName );
    }


    public String toString() {
        return getClass().getName() + " " + clHashMap;
    }


    private static boolean isVariableNameValid(String paStrName) {
        // Stricter than the standalone rule: a letter followed only by letters or digits, so "x1"
        // passes while "my_var", "a.b" and "" are rejected.
        if ((paStrName.length() > 0) && Character.isLetter(paStrName.charAt(0))) {
            for(int i=1; i<paStrName.length(); i++) {
                if (!Character.isLetterOrDigit(paStrName.charAt(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

}
