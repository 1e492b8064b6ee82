package de.renvavan.expression.infixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * Operator to test if not both of two boolean operands are true.
 *
 * Example: <code>true nand true</code> will result to <code>false</code>.
 */
public class NandOperator extends AbstractInfixOperator {
    /**
     * Parses the specified String to an <code>NandOperator</code> object.
     *
     * @param paStr the String to be parsed to an <code>NandOperator</code> object
     * @param paIntLine the line number the token is located at
     * @param paIntCol the line position the token is located at
     * @param paStrOriginalSource the original (unprocessed) source string the
     *        tokens are extracted from
     * @return <code>NandOperator</code> object filled with data parsed from the
     *         specified String
     * @throws ExpressionParseException if the specified String cannot be parsed to an
     *         <code>NandOperator</code> object
     */
    public static NandOperator parse(String paStr, int paIntLine,
        int paIntCol, String paStrOriginalSource)
        throws ExpressionParseException {
        // Matches "nand" alone or followed by a character that is not a letter or digit, so
        // "nandx" and "nand1" are not taken. The token text is always four characters.
        if ("nand".equals(paStr) ||
                ((paStr.length() > 4) && paStr.startsWith("nand") &&
                !Character.isLetterOrDigit(paStr.charAt(4)))) {
            NandOperator nandOperator = new NandOperator(paStrOriginalSource,
                    paIntLine, paIntCol);
            nandOperator.strSource = "nand";
            nandOperator.iSrcLength = 4;

            return nandOperator;
        }

        return null;
    }

    /**
     * Creates a new <code>NandOperator</code> object based on the specified
     * parameters.
     *
     * @param paStrOriginalSource the original (unprocessed) source string the
     *        token is created of
     * @param paIntLine the line number the token is located at
     * @param paIntCol the line position the token is located at
     */
    public NandOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Calculates and returns the result of the NAND operation of the left
     * operand and the right operand.
     *
     * @param paObjLeft the left operand the right operand is NAND linked with
     * @param paObjRight the right operand the left operand is NAND linked with
     * @return <code>Boolean</code> object containing the result of the NAND
     *         operation of the left operand and the right operand
     */
    public Object eval(Object paObjLeft, Object paObjRight)
        throws ExpressionEvaluationException {
        Boolean bLeftValue;
        Boolean bRightValue;

        // A null operand raises an error instead of being read as false.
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
            // The result is false only when both operands are true. For example, true nand false
            // gives true.
            return new Boolean(!bLeftValue.booleanValue() || !bRightValue.booleanValue());
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this, "" + e);
        }
    }

    /**
     * Calculates and returns the result of the NAND operation of the left
     * operand and the result of the second token. The second token is only
     * evaluated if the left operand is <code>true</code>.
     *
     * @param paObjLeft the left operand the token is NAND linked with
     * @param paTokRight the token object that evaluates to the right operand
     * @param paRunEnv the runtime environment to be used to evaluate the
     *        specified token
     * @return <code>Boolean</code> object containing the result of the NAND
     *         operation of the left operand and the result of the second token
     */
    public Object eval(Object paObjLeft, AbstractToken paTokRight,
        AbstractRuntimeEnvironment paRunEnv)
        throws ExpressionEvaluationException {
        if (paObjLeft == null) {
            throw new ExpressionEvaluationException(this, "left operand is null");
        } else if (paObjLeft instanceof Boolean) {
            Boolean bLeftValue = (Boolean) paObjLeft;

            // A false left operand already fixes the result to true. The right token is never
            // evaluated, so any error it would raise does not occur.
            if (!bLeftValue.booleanValue()) {
                return new Boolean(!bLeftValue.booleanValue());
            } else {
                // The left operand is true here, so the result is the negation of the right
                // operand. Passing the evaluated right value through the two-value eval keeps its
                // null and type checks.
                return eval(paObjLeft, paTokRight.eval(paRunEnv));
            }
        } else {
            throw new ExpressionEvaluationException(this, "left operand is " +
                paObjLeft + ":" + paObjLeft.getClass().getName() +
                " ; Boolean expected");
        }
    }

    /**
     * Returns the predicted return types of the three tokens this token is part of
     * (left token, operator token, right token) as integer array containing the
     * constants of the <code>Types</code> class.
     *
     * @param paIntArrLeft the predicted return types of the left token this token
     *        is NAND linked with
     * @param paIntArrRight the predicted return types of the right token this token
     *        is NAND linked with
     * @return the predicted return types of the three tokens this token is part of
     * @throws ExpressionParseException if the predicted return types of one of the
     *         tokens does not match the required token type
     */
    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
        throws ExpressionParseException {
        return AbstractInfixOperator.checkBoolBoolBool(this, paIntArrLeft,
            paIntArrRight);
    }

    /**
     * Calculates and returns the priority level of this token.
     *
     * @return the priority level of this token
     */
    public int getPriorityLevel() {
        // Priority 1 is shared with nor, "|" and "or". The arithmetic operators in this package
        // use higher numbers.
        return 1;
    }
}
