/*
 * Keeps expression variables in an in-memory map for evaluation outside a servlet container.
 * Writes are checked against the identifier rule and the reserved words. Reads return null both
 * for unset names and for names set to null, and toHtmlString renders the current contents for
 * display.
 */
package de.renvavan.expression;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.tokensimple.ReservedWord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class StandaloneRuntimeEnvironment extends AbstractRuntimeEnvironment {

    // Variable, value
    private HashMap clHashMap = new HashMap();

    public Object getVariable( String paStrName ) {
        return clHashMap.get( paStrName );
    }

    public void setVariable( String paStrName, Object paObjValue ) throws ExpressionEvaluationException {
        if (!isVariableNameValid(paStrName) ) {
            throw new ExpressionEvaluationException(0, 0, "", "", "variable name " + paStrName + " is invalid" ) ;
        }
        // Checked second, so a name must pass the syntax rule before it is compared with the
        // reserved words.
        if ( ReservedWord.isReservedWord(paStrName) ) {
        	throw new ExpressionEvaluationException(0, 0, "", "", "variable name " + paStrName + " is an reserved word" ) ;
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
        // Names may be dotted identifier paths: "a.b" passes, while "a." and "a..b" fail because
        // each dot needs an identifier start right after it, and ".a" fails on its first
        // character.
        if ((paStrName.length() > 0) && Character.isJavaIdentifierStart(paStrName.charAt(0))) {
            for(int i=1; i<paStrName.length(); i++) {
                char cTmp = paStrName.charAt(i);
                if (cTmp == '.' && i+1<paStrName.length() && Character.isJavaIdentifierStart(paStrName.charAt(i+1)) ) {
                    // ok
                } else if (!Character.isJavaIdentifierPart(cTmp)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
    
    public String toHtmlString() {
    	StringBuffer sb = new StringBuffer();
    	Set keySet = clHashMap.keySet();
    	Iterator it = keySet.iterator();
    	
    	while(it.hasNext()) {
    		String strKey = (String)it.next();
    		sb.append("<b>" + strKey + ": </b>");
    		Object oValue = clHashMap.get(strKey);
    		// Arrays of any component type are read through reflection and printed as e.g. "Array
    		// length:2 [x, y]"; other values, null included, go through StringBuffer.append, and
    		// entries follow HashMap iteration order, which is unspecified.
    		if (oValue != null && oValue.getClass().isArray()) {
    			sb.append("Array length:" + java.lang.reflect.Array.getLength(oValue) + " [");
    			for(int i=0; i<java.lang.reflect.Array.getLength(oValue); i++) {
    				sb.append(java.lang.reflect.Array.get(oValue, i));
    				if (i<java.lang.reflect.Array.getLength(oValue)-1) {
    					sb.append(", ");
    				} 
    			}
    			sb.append("]");
    		} else {
    			sb.append(oValue);
    		}
    		sb.append("<br><br>");
    	}
    	
    	return sb.toString();
    }

}
