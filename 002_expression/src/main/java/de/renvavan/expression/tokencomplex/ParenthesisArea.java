/*
 * Parses and represents a bracketed expression. parse reads an opening bracket, optional
 * whitespace and comments, an inner expression unless a closing bracket follows directly, more
 * whitespace and comments, and the closing bracket. Evaluation, type check, constness and constant
 * value all delegate to the inner expression when one exists.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.ParserUtil;

/**
 * A bracketed expression "(expr)". Its value, type and constness are those of the inner
 * expression; an empty "()" is the constant null.
 */
public class ParenthesisArea extends AbstractToken {

    /**
     * Null for an empty bracket pair; each method checks for that before delegating.
     */
    protected Expression innerExp;

    /**
     * Returns null when the text does not start with an opening bracket, so the caller can try
     * other token types.
     */
    public static ParenthesisArea parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException {

        ParenthesisArea parenthArea = new ParenthesisArea(paStrOriginalSource, paIntLine, paIntCol);
        if (paStr.length() > 0 && paStr.charAt(0) == '(') {
            // search for closing bracket
            int iRun = 1;
            int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
            iRun += iWhites;
            // For "()" or "( )" no inner expression is parsed and the token covers only the
            // brackets; its value is then the constant null. For "()": iRun goes from 1 to 2, so
            // the length is 2.
            if (iRun >= paStr.length() || paStr.charAt(iRun) != ')') {
                // The inner text starts after the bracket and any whitespace, so its column is
                // shifted by iRun. For "(a)" the inner parse starts at column offset 1 with source
                // length 1, iRun becomes 2, the closing bracket is found and the final length is
                // 3.
                parenthArea.innerExp = Expression.parseEasy(paStr.substring(iRun), paIntLine,  paIntCol + iRun, paStrOriginalSource);
                iRun += parenthArea.innerExp.getSrcLength();
                // jump whites
                iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
                iRun += iWhites;
                if (iRun >= paStr.length() || paStr.charAt(iRun) != ')') {
                    throw new ExpressionParseException(paIntLine, iRun, paStr, "')' expected");
                }
            }
            // Steps over the closing bracket so it is included in the source text and length.
            iRun++;
            parenthArea.strSource = paStr.substring(0, iRun);
            parenthArea.iSrcLength = iRun;
            return parenthArea;
        } else {
            return null;
        }
    }

    public ParenthesisArea(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return innerExp == null ? null : innerExp.eval(pRunEnv);
    }

    public String toString() {
        String strRet = this.getClass().getName() + " srcLength: " + getSrcLength() + " source: " + getSource() + "\n"
                + "inner expression: " + innerExp;
        return strRet;
    }

    public final void organizeOperatorPriority() {
        if (innerExp != null) innerExp.organizeOperatorPriority();
    }

    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
        // An empty bracket pair is typed as NULL_CLASS, matching its null value.
        return innerExp == null ? new Object[] { Types.NULL_CLASS } : innerExp.getCheckReturnTypes(pRunEnv);

    }

    public final boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return innerExp == null || innerExp.isConst(pRunEnv);
    }

    public final Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return innerExp == null ? null : innerExp.getConstVal(pRunEnv);
    }
}
