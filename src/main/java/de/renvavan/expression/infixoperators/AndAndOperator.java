/*
 * Implements logical AND, written "&&" or "and", with short-circuit evaluation. parse recognises
 * the operator at the start of the input and records how many characters it takes up. The
 * three-argument eval evaluates the right operand only when the left is true, then passes both
 * values to the two-argument eval, which checks that both are Boolean. The parse-time type check
 * requires boolean operands and yields a boolean.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class AndAndOperator extends AbstractInfixOperator {

    public static AndAndOperator parse(String paStr, int paIntLine,int paIntCol,String paStrOriginalSource) throws ExpressionParseException {
        // This is a prefix match, so anything may follow: "&&x" yields an operator with source
        // "&&" and length 2.
        if (paStr.startsWith("&&")) {
            AndAndOperator operator = new AndAndOperator(paStrOriginalSource,paIntLine,paIntCol);
            operator.strSource = "&&";
            operator.iSrcLength = 2;
            return operator;
        }
        // The word form with nothing after it.
        if ("and".equals(paStr)) {
            AndAndOperator operator = new AndAndOperator(paStrOriginalSource,paIntLine,paIntCol);
            operator.strSource = "and";
            operator.iSrcLength = 3;
            return operator;
        }
        // The length test keeps charAt(3) in range. The word must be followed by a character that
        // is not a letter or digit, so "and(" matches with length 3 while "andy" and "and1" return
        // null. '_' is neither a letter nor a digit, so "and_x" also matches.
        if (paStr.length() > 3 && paStr.startsWith("and") && (!Character.isLetterOrDigit(paStr.charAt(3)))){
            AndAndOperator operator = new AndAndOperator(paStrOriginalSource,paIntLine,paIntCol);
            operator.strSource = "and";
            operator.iSrcLength = 3;
            return operator;
        }
        return null;
    }

    public AndAndOperator(String paStrOriginalSource, int paIntLine,int paIntCol) {
        super(paStrOriginalSource,paIntLine,paIntCol);
    }

    /**
     * This implementation supports LAZY EVALUATION since right token is only evaluated when left operand is true;
     * @param paObjLeft left object
     * @param paTokRight right token
     * @param paRunEnv run-time environment
     * @return result object of operation
     * @throws ExpressionEvaluationException
     */
    public Object eval(Object paObjLeft,AbstractToken paTokRight,AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        // The left value is checked here as well, because this path can return early without
        // reaching the two-argument eval.
        if (paObjLeft == null) {
            throw new ExpressionEvaluationException(this,
                                                    "left operand is null");
        }
        if (!(paObjLeft instanceof Boolean)) {
            throw  new ExpressionEvaluationException(this,
                                                     "left operand is "+paObjLeft+":"+paObjLeft.getClass().getName()+" ; Boolean expected");
        }
        Boolean bLeftValue = (Boolean)paObjLeft;
        // When the left is false, that same Boolean object is returned and the right token is
        // never evaluated, so its side effects and errors do not occur.
        if (!bLeftValue.booleanValue()) return bLeftValue;
        // This is reached only when the left is true. The right is evaluated now and both values
        // go through the full checks, so a right value that is not Boolean still raises an error.
        return eval(paObjLeft,paTokRight.eval(paRunEnv));
    }

    /**
     * Strict form for operands that are already evaluated: both must be non-null Booleans, the
     * left is checked before the right, and the result is a new Boolean holding their conjunction.
     */
    public Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException {
        if (paObjLeft == null) {
            throw new ExpressionEvaluationException(this,
                                                    "left operand is null");
        }
        if (!(paObjLeft instanceof Boolean)) {
            throw  new ExpressionEvaluationException(this,
                                                     "left operand is "+paObjLeft+":"+paObjLeft.getClass().getName()+" ; Boolean expected");
        }
        Boolean bLeftValue = (Boolean)paObjLeft;
        if (paObjRight == null) {
            throw new ExpressionEvaluationException(this,
                                                    "right operand is null");
        }
        if (!(paObjRight instanceof Boolean)) {
            throw new ExpressionEvaluationException(this,
                                                    "right operand is "+paObjRight+":"+paObjRight.getClass().getName()+" ; Boolean expected");
        }
        Boolean bRightValue = (Boolean)paObjRight;
        try {
            return new Boolean (bLeftValue.booleanValue() && bRightValue.booleanValue());
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this, ""+e);
        }

    }

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight) throws ExpressionParseException {
        return checkBoolBoolBool(this,paIntArrLeft,paIntArrRight);
    }

    public int getPriorityLevel() {
        // The constant level 1 ranks && against the levels the other operators return.
        return 1;
    }
}
