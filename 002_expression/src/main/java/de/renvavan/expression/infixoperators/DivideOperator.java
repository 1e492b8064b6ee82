/*
 * Recognizes a lone "/" and divides two numbers as BigDecimal with a fixed six-digit fractional
 * scale. parse returns an operator tied to the source position, with matched text "/" and length
 * 1, or null when the text does not start with a single slash. eval accepts any Number and
 * converts both sides through their string form to BigDecimal. Any conversion or arithmetic error
 * is wrapped in an ExpressionEvaluationException. getCheckReturnTypes delegates the numeric type
 * check to checkNumNumNum.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/************************************************************************************
 * The infix operator " / ".
 */

public class DivideOperator
extends AbstractInfixOperator
{
    /***********************************************************************************
     * Parses the operator " / " from the string paStr if possible.
     */

    public static DivideOperator parse(final String paStr, final int paIntLine, final int paIntCol,
      final String paStrOriginalSource)
    throws  ExpressionParseException
    {
        // The operator is built before the test and simply dropped when neither branch matches.
        final DivideOperator divideOp = new DivideOperator(paStrOriginalSource, paIntLine, paIntCol);
        divideOp.strSource = "/";
        divideOp.iSrcLength = 1;
        
        // A lone "/" or "/x" matches; "//" returns null because the second character is another
        // slash.
        if ("/".equals(paStr))
            return divideOp;
		else if ((paStr.length() > 1) && paStr.startsWith("/") && (paStr.charAt(1) != '/'))
            return divideOp;
	    else
		    return null;
    }

    public DivideOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @SuppressWarnings("boxing")
    @Override
    public final Object eval(final Object paObjLeft, final Object paObjRight)
    throws ExpressionEvaluationException
    {
        // check left operand

        if (paObjLeft == null)
            throw new ExpressionEvaluationException(this, "left operand is null");

        // Any Number subtype passes here, even though the message names BigDecimal.
        if (!(paObjLeft instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "left operand is "
              + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; BigDecimal expected");
        }

        // check right operand

        if (paObjRight == null)
            throw new ExpressionEvaluationException(this, "right operand is null");

        if (!(paObjRight instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "right operand is "
              + paObjRight + ":" + paObjRight.getClass().getName() + " ; BigDecimal expected");
        }

        // Converting through the string form keeps the printed decimal digits. For example, a
        // Double 0.1 becomes BigDecimal 0.1 rather than its longer binary expansion.
        final String strLeftValue = paObjLeft + "";
        final String strRightValue = paObjRight + "";

        try
        {
            // The dividend is first rounded half-even to scale 6, and divide with a rounding mode
            // keeps that scale. So 1 / 3 gives 0.333333 and 10 / 4 gives 2.500000. A zero divisor
            // throws ArithmeticException, which the catch below wraps.
            return new BigDecimal(strLeftValue).setScale(6, BigDecimal.ROUND_HALF_EVEN).
              divide(new BigDecimal(strRightValue), BigDecimal.ROUND_HALF_EVEN);
        }
        catch (Exception e)
        {
            throw new ExpressionEvaluationException(this, e + "");
        }
    }

    @Override
    public final Object[] getCheckReturnTypes(final Object[] paIntArrLeft, final Object[] paIntArrRight)
    throws ExpressionParseException
    {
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
        // Level 4 is above MinusOperator's level 3 and the comparisons' level 2.
        return 4;
    }
}
