/*
 * Implements multiplication, written as "*", in the infix expression parser. parse recognizes the
 * operator at the front of the input, and eval multiplies two numeric operands exactly with
 * BigDecimal. The type check and priority level place it one step below the power operator.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class TimesOperator extends AbstractInfixOperator
{
    public static TimesOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException
    {
        TimesOperator timesOp;
        // A lone "*" matches, and so does a "*" followed by any character other than "*". For
        // example, "*3" yields a one-character operator, while "**2" returns null so that the
        // double star is left to PotentizeOperator.
        if ("*".equals(paStr) || (paStr.length() > 1 && paStr.startsWith("*") && paStr.charAt(1) != '*'))
        {
            timesOp = new TimesOperator(paStrOriginalSource, paIntLine, paIntCol);
            timesOp.strSource = "*";
            timesOp.iSrcLength = 1;
            return timesOp;
        }
        return null;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public TimesOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException
    {
        if (paObjLeft == null) throw new ExpressionEvaluationException(this, "left operand is null");
        if (!(paObjLeft instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ':'
                    + paObjLeft.getClass().getName() + " ; BigDecimal expected");
        }

        if (paObjRight == null) throw new ExpressionEvaluationException(this, "right operand is null");
        if (!(paObjRight instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ':'
                    + paObjRight.getClass().getName() + " ; BigDecimal expected");
        }

        // Going through the string form keeps decimal values exact. A Double operand whose string
        // is "NaN" or "Infinity" makes the BigDecimal constructor throw NumberFormatException.
        String strLeftValue = "" + paObjLeft;
        String strRightValue = "" + paObjRight;

        // multiply gives the result a scale equal to the sum of the operands' scales, so 1.5 *
        // 2.00 gives 3.000.
        return new BigDecimal(strLeftValue).multiply(new BigDecimal(strRightValue));
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight) throws ExpressionParseException
    {
        return checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public int getPriorityLevel()
    {
        return 4;
    }
}
