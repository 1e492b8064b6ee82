package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * Operator to test if one of two boolean operands is true.
 * Example: <code>false | true</code> will result to <code>true</code>.
 */
public class OrOperator extends AbstractInfixOperator {
    /**
     * Parses the specified String to an <code>OrOperator</code> object.
     *
     * @param paStr the String to be parsed to an <code>OrOperator</code> object
     * @param paIntLine the line number the token is located at
     * @param paIntCol the line position the token is located at
     * @param paStrOriginalSource the original (unprocessed) source string the
     *        tokens are extracted from
     * @return <code>OrOperator</code> object filled with data parsed from the
     *         specified String
     * @throws ExpressionParseException if the specified String cannot be parsed to
     *         an <code>OrOperator</code> object
     */
    public static OrOperator parse(String paStr, int paIntLine, int paIntCol,
        String paStrOriginalSource) throws ExpressionParseException {
        // Matches a single "|" but not "||", which leaves "||" to OrOrOperator. The token text is
        // always one character.
        if ("|".equals(paStr)) {
            OrOperator orOperator = new OrOperator(paStrOriginalSource, paIntLine,
                    paIntCol);
            orOperator.strSource = "|";
            orOperator.iSrcLength = 1;

            return orOperator;
        } else if ((paStr.length() > 1) && paStr.startsWith("|") &&
                (paStr.charAt(1) != '|')) {
            // A "|" followed by anything other than a second "|" matches, for example "|x". Only
            // the first character is taken.
            OrOperator orOperator = new OrOperator(paStrOriginalSource, paIntLine,
                    paIntCol);
            orOperator.strSource = "|";
            orOperator.iSrcLength = 1;

            return orOperator;
        }

        return null;
    }

    /**
     * Creates a new <code>OrOperator</code> object based on the specified
     * parameters.
     *
     * @param paStrOriginalSource the original (unprocessed) source string the
     *        token is created of
     * @param paIntLine the line number the token is located at
     * @param paIntCol the line position the token is located at
     */
    public OrOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Calculates and returns the result of the OR (|) operation of the left
     * operand and the right operand.
     *
     * @param paObjLeft the left operand the right operand is OR linked with
     * @param paObjRight the right operand the left operand is OR linked with
     * @return <code>Boolean</code> object containing the result of the OR
     *         (|) operation of the left operand and the right operand
     */
    public Object eval(Object paObjLeft, Object paObjRight)
        throws ExpressionEvaluationException {
        Boolean bLeftValue;
        Boolean bRightValue;

        // A null operand raises an error instead of being read as false. A non-Boolean, such as a
        // number, raises an error naming its class.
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
            // This class defines no three-argument eval. OrOrOperator, by contrast, skips the
            // right token when the left value is true.
            return new Boolean(bLeftValue.booleanValue() ||
                bRightValue.booleanValue());
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this, "" + e);
        }
    }

    /**
     * Returns the predicted return types of the three tokens this token is part of
     * (left token, operator token, right token) as integer array containing the
     * constants of the <code>Types</code> class.
     *
     * @param paIntArrLeft the predicted return types of the left token this token
     *        is OR linked with
     * @param paIntArrRight the predicted return types of the right token this token
     *        is OR linked with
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
        // Priority 1 is shared with nand, nor and "or".
        return 1;
    }
}
