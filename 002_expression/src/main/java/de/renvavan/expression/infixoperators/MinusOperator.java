/*
 * Recognizes a single "-" and subtracts two numbers exactly as BigDecimal. parse returns an
 * operator tied to the source position with length 1, or null. eval rejects null or non-Number
 * operands with an ExpressionEvaluationException. It converts both operands through their string
 * form and returns left minus right. getCheckReturnTypes delegates the numeric type check to
 * checkNumNumNum.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/************************************************************************************
 * The infix operator " - ".
 */

public class MinusOperator
extends AbstractInfixOperator
{
    /***********************************************************************************
     * Parses the operator " - " from the string paStr if possible.
     */

    public static MinusOperator parse(final String paStr, final int paIntLine, final int paIntCol,
      final String paStrOriginalSource)
    throws  ExpressionParseException
    {
        // A second '-' right after the first is rejected: "- 3" yields this operator consuming one
        // character, while "--3" returns null. An empty string returns null.
        if ("-".equals(paStr) || ((paStr.length() > 1) && paStr.startsWith("-") && (paStr.charAt(1) != '-')))
        {
            final MinusOperator minusOp = new MinusOperator(paStrOriginalSource, paIntLine, paIntCol);
            minusOp.strSource = "-";
            minusOp.iSrcLength = 1;
            return minusOp;
        }
        return null;
    }

    /**
     * Only forwards source and position; parse assigns the matched text and its length.
     */
    public MinusOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(final Object paObjLeft, final Object paObjRight)
    throws ExpressionEvaluationException
    {
        // check left operand

        if (paObjLeft == null)
            throw new ExpressionEvaluationException(this, "left operand is null");

        if (!(paObjLeft instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "left operand is "
              + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; BigDecimal expected");
        }

        // The cast is only used for the string conversion below.
        final Number numLeftValue = (Number)paObjLeft;

        // check right operand

        if (paObjRight == null)
            throw new ExpressionEvaluationException(this, "right operand is null");

        if (!(paObjRight instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "right operand is "
              + paObjRight + ":" + paObjRight.getClass().getName() + " ; BigDecimal expected");
        }

        final String strLeftValue = numLeftValue + "";
        final String strRightValue = paObjRight + "";

        // Subtraction is exact, with no rounding, and the result's scale is the larger of the two
        // operands' scales. For example, 5 - 1.25 gives 3.75 and 1.50 - 0.5 gives 1.00.
        return new BigDecimal(strLeftValue).subtract(new BigDecimal(strRightValue));
    }

    @Override
    public final Object[] getCheckReturnTypes(final Object[] paIntArrLeft, final Object[] paIntArrRight)
    throws ExpressionParseException
    {
        // Both operands and the result must be numeric at type-check time.
        return checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }

    /***********************************************************************************
     * The priority level of this operator.
     * 1 = lowest priority.
     *
     * @return the priority level.
     */

    @Override
    public int getPriorityLevel()
    {
        // Level 3 sits below DivideOperator's level 4 and above the comparisons' level 2.
        return 3;
    }
}
