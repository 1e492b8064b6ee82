/*
 * Parses the "%" and "mod" spellings into a modulo token and, at evaluation, takes the remainder
 * of two numeric operands. Both operands are turned into BigDecimal through their text, the right
 * one is checked for zero first, and the remainder is returned as a BigDecimal. Type prediction is
 * left to a base-class helper, and the token reports priority level 4, above the 3 of the plus
 * operator.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class ModuloOperator extends AbstractInfixOperator {
    public static ModuloOperator parse(String paStr, int paIntLine,
        int paIntCol, String paStrOriginalSource)
        throws ExpressionParseException {
        // "%" is matched as a prefix, so any text beginning with it yields a one-character token;
        // strSource and iSrcLength record how much input the token consumed.
        if (paStr.startsWith("%")) {
            ModuloOperator moduloOp = new ModuloOperator(paStrOriginalSource,
                    paIntLine, paIntCol);
            moduloOp.strSource = "%";
            moduloOp.iSrcLength = 1;

            return moduloOp;
        } else if ("mod".equals(paStr)) {
            // The word "mod" is accepted alone or, in the next branch, followed by a non-letter,
            // non-digit, so "mod 3" and "mod(" match while "modulo" returns null.
            ModuloOperator moduloOp = new ModuloOperator(paStrOriginalSource,
                    paIntLine, paIntCol);
            moduloOp.strSource = "mod";
            moduloOp.iSrcLength = 3;

            return moduloOp;
        } else if ((paStr.length() > 3) && paStr.startsWith("mod") &&
                !Character.isLetterOrDigit(paStr.charAt(3))) {
            ModuloOperator moduloOp = new ModuloOperator(paStrOriginalSource,
                    paIntLine, paIntCol);
            moduloOp.strSource = "mod";
            moduloOp.iSrcLength = 3;

            return moduloOp;
        }

        return null;
    }

    public ModuloOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public Object eval(Object paObjLeft, Object paObjRight)
        throws ExpressionEvaluationException {
        String strLeftValue;
        String strRightValue;

        if (paObjLeft == null) {
            throw new ExpressionEvaluationException(this, "left operand is null");
        } else if (paObjLeft instanceof Number) {
            // Converting through the text form lets any Number subclass, such as Integer or
            // Double, become an exact BigDecimal below.
            strLeftValue = "" + paObjLeft;
        } else {
            throw new ExpressionEvaluationException(this, "left operand is " +
                paObjLeft + ":" + paObjLeft.getClass().getName() +
                " ; BigDecimal expected");
        }

        if (paObjRight == null) {
            throw new ExpressionEvaluationException(this,
                "right operand is null");
        } else if (paObjRight instanceof Number) {
            strRightValue = "" + paObjRight;
        } else {
            throw new ExpressionEvaluationException(this, "right operand is " +
                paObjRight + ":" + paObjRight.getClass().getName() +
                " ; BigDecimal expected");
        }

        // compareTo ignores scale, so a right operand of 0, 0.0 or 0.00 reaches the divide-by-zero
        // error.
        if (new BigDecimal(strRightValue).compareTo(new BigDecimal(0.0)) == 0) {
            throw new ExpressionEvaluationException(this, "divide by zero");
        }

        try {
            // The remainder is taken in exact decimal arithmetic and keeps the sign of the left operand.
            // For example, 7.5 mod 2 gives 1.5 and -7 mod 3 gives -1.
            return new BigDecimal(strLeftValue).remainder(
                new BigDecimal(strRightValue));
        } catch (Exception e) {
            // Any arithmetic failure is rethrown as an evaluation error tied to this token, with
            // the original exception's text as its message.
            throw new ExpressionEvaluationException(this, "" + e);
        }
    }

    @Override
    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
        throws ExpressionParseException {
        return checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }

    @Override
    public int getPriorityLevel() {
        return 4;
    }
}
