/*
 * Represents a block written as "{expr; expr; ...}", whose value is the value of the last
 * expression evaluated. parse collects the expressions in order, allowing empty statements and an
 * optional semicolon before the closing curly bracket. eval runs the expressions one after another
 * and reacts to two control exceptions from inner expressions: one ends the block with a value it
 * carries, the other restarts it from the first expression. A time-out check before each
 * expression stops blocks that keep restarting.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.BreakSequenceException;
import de.renvavan.expression.exceptions.ContinueSequenceException;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.ExpressionArrayList;
import de.renvavan.expression.util.ParserUtil;
import de.renvavan.expression.util.TimeOut;

public class Sequence extends AbstractToken {

    /**
     * Expressions of the block in source order; an empty block "{}" leaves it empty, and eval then
     * returns null.
     */
    protected ExpressionArrayList expList = new ExpressionArrayList();

    public Sequence(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Returns null when the text does not start with an opening curly bracket. For "{a;b}" the
     * position moves 0 to 1 over the bracket, to 2 after a, to 3 over the semicolon, to 4 after b
     * and to 5 over the closing bracket, giving length 5.
     */
    public static Sequence parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException {

        Sequence sequ = new Sequence(paStrOriginalSource, paIntLine, paIntCol);
        int iWhites;
        // search for closing bracket '}' or expression
        int iRun = 0;
        if (iRun < paStr.length() && paStr.charAt(iRun) == '{') {
            iRun++;
            // jump whites
            iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
            iRun += iWhites;
            boolean bClosed = false;
            while (iRun < paStr.length()) {
                if (iRun < paStr.length() && paStr.charAt(iRun) == '}') {
                    iRun++;
                    bClosed = true;
                    break;
                } else if (paStr.charAt(iRun) == ';') {
                    iRun++;
                    // jump whites
                    iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
                    iRun += iWhites;
                } else {
                    sequ.expList.add(Expression.parseEasy(paStr.substring(iRun), paIntLine,  paIntCol + iRun, paStrOriginalSource));
                    // The expression just added is the list tail, and its source length moves the
                    // position past it.
                    iRun += sequ.expList.tail().getSrcLength();
                    // jump whites
                    iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
                    iRun += iWhites;
                    if (iRun < paStr.length() && paStr.charAt(iRun) == ';') {
                        // jump over ';'
                        iRun++;
                        if (iRun < paStr.length()) {
                            // jump whites
                            iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
                            iRun += iWhites;
                        }
                    } else if (iRun < paStr.length() && paStr.charAt(iRun) == '}') {
                        iRun++;
                        bClosed = true;
                        break;
                    } else {
                        // After an expression only a semicolon or the closing curly bracket may
                        // follow.
                        throw new ExpressionParseException(paIntLine, paIntCol + iRun, paStrOriginalSource,
                                "right curly bracket '}' or semicolon ';' expected");
                    }
                }
            }
            // Reached when the text ends before a closing curly bracket is found.
            if (!bClosed) {
                throw new ExpressionParseException(paIntLine, paIntCol + iRun, paStrOriginalSource,
                        "right curly bracket '}' expected");
            }
            sequ.strSource = paStr.substring(0, iRun);
            sequ.iSrcLength = iRun;
            return sequ;
        } else {
            return null;
        }
    }

    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        Object retObject = null;
        for (int i = 0; i < expList.size(); i++) {

            // Checked before every expression, including after each restart, so a block that keeps
            // restarting still ends once the time-out is reached.
            if (TimeOut.isTimeOut()) {
                throw new ExpressionEvaluationException(getLine(), getCol(), getSource(),
                        getOriginalSource(), "expression timed out");
            }
            Expression subExp = expList.get(i);
            try {
                retObject = subExp.eval(pRunEnv);
            } catch (BreakSequenceException brSeqExc) {
                // The value carried by the break becomes the block's result instead of the last
                // evaluated value.
                retObject = brSeqExc.getCargoObject();
                // leave expList processing
                break;
            } catch (ContinueSequenceException ctSeqExc) {
                // restart the list loop
                i = -1;
            }
        }
        return retObject;
    }

    public String toString() {
        String strRet = this.getClass().getName() + " srcLength: " + getSrcLength() + " source: " + getSource() + "\n"
                + "expression list: " + expList;
        return strRet;
    }

    public final void organizeOperatorPriority() {
        for (int i = 0; i < expList.size(); i++) {
            Expression expr = expList.get(i);
            expr.organizeOperatorPriority();
        }
    }

    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
        Object[] typArr = { Types.UNKNOWN_CLASS };
        if (expList == null) {
            return typArr;
        }
        // Every expression is type checked so errors in any of them surface, but only the last
        // one's types are returned.
        for (int i = 0; i < expList.size(); i++) {
            Expression expr = expList.get(i);
            typArr = expr.getCheckReturnTypes(pRunEnv);
        }
        return typArr;
    }

    public final boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        // A block is never treated as constant, so it is always evaluated at run time.
        return false;
    }

    public final Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return null;
    }
}
