/*
 * Parses a single "+" into a token that either adds two numbers or concatenates onto a string.
 * Evaluation branches on the runtime class of the left operand. A Number needs a Number on the
 * right and is added as BigDecimal, while a String accepts any right operand. getCheckReturnTypes
 * mirrors this by deriving the result type from the predicted left types.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class PlusOperator extends AbstractInfixOperator {
    public static PlusOperator parse(String paStr, int paIntLine, int paIntCol,
        String paStrOriginalSource) throws ExpressionParseException {
        // The token is built before the input is checked and is discarded when neither condition
        // matches.
        PlusOperator plusOp = new PlusOperator(paStrOriginalSource, paIntLine,
                paIntCol);
        plusOp.strSource = "+";
        plusOp.iSrcLength = 1;

        // Matches a lone "+" or one followed by anything but a second '+', so text beginning "++"
        // returns null here.
        if ("+".equals(paStr)) {
            return plusOp;
        } else if ((paStr.length() > 1) && paStr.startsWith("+") &&
                (paStr.charAt(1) != '+')) {
            return plusOp;
        }

        return null;
    }

    public PlusOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(Object paObjLeft, Object paObjRight)
        throws ExpressionEvaluationException {
        if (paObjLeft == null) {
            throw new ExpressionEvaluationException(this, "left operand is null");
        } else if (paObjLeft instanceof Number) {
            String strLeftValue = "" + paObjLeft;

            if (paObjRight == null) {
                throw new ExpressionEvaluationException(this,
                    "right operand is null");
            } else if (!(paObjRight instanceof Number)) {
                throw new ExpressionEvaluationException(this,
                    "right operand is " + paObjRight + ":" +
                    paObjRight.getClass().getName() + " ; BigDecimal expected");
            }

            String strRightValue = "" + paObjRight;

            // Both sides go through their text into BigDecimal, so Integer 2 plus Double 0.5
            // yields exactly 2.5.
            return new BigDecimal(strLeftValue).add(new BigDecimal(
                    strRightValue));
        } else if (paObjLeft instanceof String) {
            // Only the left operand selects concatenation: "a" + 1 gives "a1", while 1 + "a" fails
            // with a "BigDecimal expected" error.
            String strLeftValue = "" + paObjLeft;
            String strRightValue = "" + paObjRight; // null gives 'null', like
                                                    // java

            return strLeftValue + strRightValue;
        } else {
            throw new ExpressionEvaluationException(this, "left operand is " +
                paObjLeft + ":" + paObjLeft.getClass().getName() +
                " ; BigDecimal or String expected");
        }
    }

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
        throws ExpressionParseException {
        int[] iTypesArr = paIntArrLeft;

        // When the left types are unknown, both a number and a string remain possible as the
        // result.
        if (Types.contentsUnknown(iTypesArr)) {
            return new int[] { Types.RET_TYPE_NUM, Types.RET_TYPE_STRING };
        } else if (Types.isInOrUnknown(Types.RET_TYPE_STRING, iTypesArr)) {
            return new int[] { Types.RET_TYPE_STRING };
        } else if (Types.isInOrUnknown(Types.RET_TYPE_NUM, iTypesArr)) {
            // Only a numeric left side checks the right side; a string left side accepts any right
            // type, matching eval.
            iTypesArr = paIntArrRight;

            if (Types.isInOrUnknown(Types.RET_TYPE_NUM, iTypesArr)) {
                return new int[] { Types.RET_TYPE_NUM };
            }

            throw new ExpressionParseException(getLine(), getCol(),
                getOriginalSource(), "numeric type for right value expected");
        }

        throw new ExpressionParseException(getLine(), getCol(),
            getOriginalSource(), "numeric or string type expected");
    }

    public int getPriorityLevel() {
        return 3;
    }
}
