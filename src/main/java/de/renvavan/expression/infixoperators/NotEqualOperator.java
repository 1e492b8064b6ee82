/*
 * Recognises "!=" and "<>" as a not-equal token and compares two operands of any Comparable type.
 * Nulls are settled first. Booleans and Numbers are then normalised, so that mixed numeric classes
 * compare as BigDecimal, and the comparison is handed to CompareUtil.notEquals. At parse time the
 * token always predicts a boolean result without checking its operands.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.Bool;
import de.renvavan.util.CompareUtil;

import java.math.BigDecimal;

public class NotEqualOperator extends AbstractInfixOperator {
    public static NotEqualOperator parse(String paStr, int paIntLine,
        int paIntCol, String paStrOriginalSource)
        throws ExpressionParseException {
        // Both spellings are two characters long; strSource keeps whichever one was written.
        if (paStr.startsWith("!=")) {
            NotEqualOperator notEqualOp = new NotEqualOperator(paStrOriginalSource,
                    paIntLine, paIntCol);
            notEqualOp.iSrcLength = 2;
            notEqualOp.strSource = "!=";

            return notEqualOp;
        } else if (paStr.startsWith("<>")) {
            NotEqualOperator notEqualOp = new NotEqualOperator(paStrOriginalSource,
                    paIntLine, paIntCol);
            notEqualOp.iSrcLength = 2;
            notEqualOp.strSource = "<>";

            return notEqualOp;
        }

        return null;
    }

    public NotEqualOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(Object paObjLeft, Object paObjRight)
        throws ExpressionEvaluationException {
        Comparable cmpLeftValue;
        Comparable cmpRightValue;

        // Null never reaches the comparison: two nulls count as equal (false) and exactly one null
        // counts as unequal (true).
        if ((paObjLeft == null) || (paObjRight == null)) {
            return ((paObjLeft == null) && (paObjRight == null)) ? Boolean.FALSE
                                                                 : Boolean.TRUE;
        }

        if (paObjLeft instanceof Boolean) {
            // A Boolean is passed on by its text, so Boolean true and the String "true" reach
            // CompareUtil as the same value.
            paObjLeft = "" + paObjLeft;
        } else if (paObjLeft instanceof Number) {
            // Going through the text gives one type for all numbers; for example, Integer 2 and
            // Long 2 both become BigDecimal 2.
            paObjLeft = new BigDecimal("" + paObjLeft);
        } else if (!(paObjLeft instanceof Comparable)) {
            throw new ExpressionEvaluationException(getLine(), getCol(),
                getSource(), getOriginalSource(), "left operand is " +
                paObjLeft + ":" + paObjLeft.getClass().getName() +
                " ; Comparable expected");
        }

        cmpLeftValue = (Comparable) paObjLeft;

        if (paObjRight instanceof Boolean) {
            paObjRight = "" + paObjRight;
        } else if (paObjRight instanceof Number) {
            paObjRight = new BigDecimal("" + paObjRight);
        } else if (!(paObjRight instanceof Comparable)) {
            throw new ExpressionEvaluationException(this, "right operand is " +
                paObjRight + ":" + paObjRight.getClass().getName() +
                " ; Comparable expected");
        }

        cmpRightValue = (Comparable) paObjRight;

        try {
            return Bool.get(CompareUtil.notEquals(cmpLeftValue, cmpRightValue));
        } catch (Exception e) {
            throw new ExpressionEvaluationException(this, "" + e);
        }
    }

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
        throws ExpressionParseException {
        // Operand types are not inspected here, so any mismatch shows up only at evaluation.
        return new int[] { Types.RET_TYPE_BOOL };
    }

    public int getPriorityLevel() {
        return 2;
    }
}
