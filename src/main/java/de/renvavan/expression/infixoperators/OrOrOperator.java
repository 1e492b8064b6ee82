/*
 * Parses "||" and the word "or" into a logical-or token that requires Boolean operands. There are
 * two evaluation paths. One takes both operands already evaluated. The other receives the right
 * side as an unevaluated token, evaluates it only when the left operand is false, and then funnels
 * into the first path for the type checks and the result. Type prediction is left to the
 * base-class boolean helper, and the priority level is 1, the same as the other boolean operators
 * here.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class OrOrOperator extends AbstractInfixOperator {
    public static OrOrOperator parse(String paStr, int paIntLine, int paIntCol,
        String paStrOriginalSource) throws ExpressionParseException {
        // OrOperator.parse declines text whose second character is '|', so "||" is only claimed
        // here; any text starting with "||" matches.
        if (paStr.startsWith("||")) {
            OrOrOperator orOrOperator = new OrOrOperator(paStrOriginalSource,
                    paIntLine, paIntCol);
            orOrOperator.strSource = "||";
            orOrOperator.iSrcLength = 2;

            return orOrOperator;
        } else if ("or".equals(paStr)) {
            // The word "or" is accepted alone or, in the next branch, followed by something other
            // than a letter or digit, so "or (" matches while "order" returns null.
            OrOrOperator orOrOperator = new OrOrOperator(paStrOriginalSource,
                    paIntLine, paIntCol);
            orOrOperator.strSource = "or";
            orOrOperator.iSrcLength = 2;

            return orOrOperator;
        } else if ((paStr.length() > 2) && paStr.startsWith("or") &&
                !Character.isLetterOrDigit(paStr.charAt(2))) {
            OrOrOperator orOrOperator = new OrOrOperator(paStrOriginalSource,
                    paIntLine, paIntCol);
            orOrOperator.strSource = "or";
            orOrOperator.iSrcLength = 2;

            return orOrOperator;
        }

        return null;
    }

    public OrOrOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(Object paObjLeft, Object paObjRight)
        throws ExpressionEvaluationException {
        Boolean bLeftValue;
        Boolean bRightValue;

        if (paObjLeft == null) {
            throw new ExpressionEvaluationException(this, "left operand is null");
        } else if (paObjLeft instanceof Boolean) {
            bLeftValue = (Boolean) paObjLeft;
        } else {
            throw new ExpressionEvaluationException(this, "left operand is " +
                paObjLeft + ":" + paObjLeft.getClass().getName() +
                " ; Boolean expected");
        }

        if (paObjRight == null) {
            throw new ExpressionEvaluationException(this,
                "right operand is null");
        } else if (paObjRight instanceof Boolean) {
            bRightValue = (Boolean) paObjRight;
        } else {
            throw new ExpressionEvaluationException(this, "right operand is " +
                paObjRight + ":" + paObjRight.getClass().getName() +
                " ; Boolean expected");
        }

        try {
            return new Boolean(bLeftValue.booleanValue() ||
                bRightValue.booleanValue());
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this, "" + e);
        }
    }

    /**
     * Short-circuit form: the right side arrives as a token and is evaluated against paRunEnv only
     * when needed.
     */
    public Object eval(Object paObjLeft, AbstractToken paTokRight,
        AbstractRuntimeEnvironment paRunEnv)
        throws ExpressionEvaluationException {
        if (paObjLeft == null) {
            throw new ExpressionEvaluationException(this, "left operand is null");
        } else if (paObjLeft instanceof Boolean) {
            Boolean bLeftValue = (Boolean) paObjLeft;

            // A true left operand decides the result, so the right token is never evaluated; "true
            // or x" yields true even if evaluating x would fail or give a non-Boolean.
            if (bLeftValue.booleanValue()) {
                return bLeftValue;
            } else {
                // With a false left operand the result equals the right value, but the two-operand
                // eval still rejects a null or non-Boolean right side.
                return eval(paObjLeft, paTokRight.eval(paRunEnv));
            }
        } else {
            throw new ExpressionEvaluationException(this, "left operand is " +
                paObjLeft + ":" + paObjLeft.getClass().getName() +
                " ; Boolean expected");
        }
    }

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
        throws ExpressionParseException {
        return AbstractInfixOperator.checkBoolBoolBool(this, paIntArrLeft,
            paIntArrRight);
    }

    public int getPriorityLevel() {
        return 1;
    }
}
