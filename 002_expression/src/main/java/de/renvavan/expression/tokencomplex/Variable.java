/*
 * Represents a named variable reference that can be read, assigned and removed through the runtime
 * environment. parse accepts a Java identifier, extended by namespace parts of the form "ns:name",
 * and rejects names that are reserved words or operators. The token's source also includes
 * whitespace and comments after the name, while the lookup key excludes them.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.infixoperators.AbstractInfixOperator;
import de.renvavan.expression.prepostfixoperators.AbstractPrePostfixOperator;
import de.renvavan.expression.tokensimple.ReservedWord;
import de.renvavan.expression.util.ParserUtil;
import de.renvavan.util.Log;

public class Variable extends AbstractToken implements Assignable {

    /**
     * only variable name no selects and dotted operators etc
     */
    String varNameStr;

    public Variable(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * paStr must be non-empty, since its first character is read before any length check; text not
     * starting with an identifier character gives null.
     */
    public static Variable parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException {

        Variable varName = new Variable(paStrOriginalSource, paIntLine, paIntCol);
        int iRun = 1;
        if (!Character.isJavaIdentifierStart(paStr.charAt(0))) {
            return null;
        }
        // jump identifier
        for (iRun = 1; iRun < paStr.length(); iRun++) {
            char cTmp = paStr.charAt(iRun);
            if (!Character.isJavaIdentifierPart(cTmp)) {
                // A colon is kept in the name only when an identifier start character follows it,
                // so "ns:name+1" yields "ns:name" (length 7), while "a:1" stops after "a".
                if (cTmp == ':' && iRun < paStr.length() - 1
                        && Character.isJavaIdentifierStart(paStr.charAt(iRun + 1))) {
                    // var names with namespace syntax like ns:name
                } else {
                    break;
                }
            }
        }
        varName.strSource = paStr.substring(0, iRun);
        varName.varNameStr = paStr.substring(0, iRun);
        varName.iSrcLength = iRun;
        // These checks use the name without trailing whitespace, since the source has not yet been
        // extended.
        if (ReservedWord.isReservedWord(varName.getSource())) {
            throw new ExpressionParseException(paIntLine, paIntCol, paStr, varName.getSource()
                    + " is an reserved word");
        } else if (AbstractInfixOperator.isOperator(varName.getSource())) {
            throw new ExpressionParseException(paIntLine, paIntCol, paStr, varName.getSource() + " is an infix operator");
        } else if (AbstractPrePostfixOperator.isOperator(varName.getSource())) {
            throw new ExpressionParseException(paIntLine, paIntCol, paStr, varName.getSource() + " is an prefix operator");
        }
        // jump whites
        iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));

        varName.strSource = paStr.substring(0, iRun);
        varName.iSrcLength = iRun;
        return varName;
    }

    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        // The environment decides what an unknown name yields.
        Object objValue = pRunEnv.getVariable(varNameStr);
        return objValue;
    }

    public String toString() {
        String strRet = this.getClass().getName() + " srcLength: " + getSrcLength() + " variable name: " + getSource();
        return strRet;
    }

    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
        // Without an environment the type cannot be looked up and is reported as unknown.
        if (pRunEnv == null) {
            return new Object[] { Types.UNKNOWN_CLASS };
        }
        try {
            Class varClass = pRunEnv.getVariableType(varNameStr);
            // A variable the environment cannot type, for example an unset one, is treated as
            // unknown rather than as an error.
            if (varClass == null) {
                return new Object[] { Types.UNKNOWN_CLASS };
            }
            return new Object[] { varClass };
        } catch (ExpressionEvaluationException e) {
            Log.fatal(e);
            throw new ExpressionParseException(e.getLine(), e.getCol(), varNameStr, e.getMessage());
        }
    }

    public final void organizeOperatorPriority() {
    }

    public void set(AbstractRuntimeEnvironment pRunEnv, Object paObjValue) throws ExpressionEvaluationException {
        pRunEnv.setVariable(varNameStr, paObjValue);
    }

    public Object remove(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return pRunEnv.removeVariable(varNameStr);
    }

    /**
     * Variables are never constant, since their value can change through set or remove.
     */
    public boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return false;
    }

    public Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return null;
    }
}
