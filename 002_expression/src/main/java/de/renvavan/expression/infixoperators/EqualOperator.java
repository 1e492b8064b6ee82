/*
 * Recognizes "==" and tests two values for equality, returning a Boolean. Nulls are settled up
 * front: two nulls are equal and a single null is unequal, with no exception thrown. Other
 * operands are normalized before comparing: Booleans become their text, Numbers become BigDecimal
 * via their string form, and anything else must be Comparable. The comparison itself is delegated
 * to DateTimeCompareUtil.dateTimeCompareTo. getCheckReturnTypes declares Boolean as the result
 * whatever the operand types.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.DateTimeCompareUtil;

import java.math.BigDecimal;

/************************************************************************************
 * The infix operator " == ".
 */

public class EqualOperator
extends AbstractInfixOperator
{
    /***********************************************************************************
     * Parses the operator " == " from the string paStr if possible.
     */

    @SuppressWarnings("boxing")
    public static EqualOperator parse(final String paStr, final int paIntLine, final int paIntCol,
      final String paStrOriginalSource)
    throws  ExpressionParseException
    {
        // This is only a prefix test, so "===" also matches here and consumes just the first two
        // characters.
        if (paStr.startsWith("=="))
        {
            final EqualOperator equalOperator = new EqualOperator(paStrOriginalSource, paIntLine, paIntCol);
            equalOperator.strSource = "==";
            equalOperator.iSrcLength = 2;
            return equalOperator;
        }
        return null;
    }

    public EqualOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @SuppressWarnings({"boxing", "unchecked"})
    @Override
    public final Object eval(Object paObjLeft, Object paObjRight)
    throws ExpressionEvaluationException
    {
        // special treat of null as left and right operand

        if ((paObjLeft == null) || (paObjRight == null))
        {
            // For example, null == null gives TRUE and null == 5 gives FALSE; no type check
            // happens on this path.
            if ((paObjLeft == null) && (paObjRight == null))
                return Boolean.TRUE;
            return Boolean.FALSE;
        }

        // check left operand

        if (paObjLeft instanceof Boolean)
            paObjLeft = paObjLeft + "";
        else if(paObjLeft instanceof Number)
            paObjLeft = new BigDecimal(paObjLeft + "");
        else if (!(paObjLeft instanceof Comparable))
        {
            throw new ExpressionEvaluationException(this, "left operand is "
              + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; Comparable expected");
        }
        // After normalization, a Boolean true is the String "true" and an Integer 7 is BigDecimal
        // 7. This way Integer, Long or Double operands reach the comparison as the same type.
        final Comparable cmpLeftValue = (Comparable)paObjLeft;

        // check right operand

        if (paObjRight instanceof Boolean)
            paObjRight = paObjRight + "";
        else if(paObjRight instanceof Number)
            paObjRight = new BigDecimal(paObjRight + "");
        else if (!(paObjRight instanceof Comparable))
        {
            throw new ExpressionEvaluationException(this, "right operand is "
              + paObjRight + ":" + paObjRight.getClass().getName() + " ; Comparable expected");
        }
        final Comparable cmpRightValue = (Comparable)paObjRight;

        try
        {
            // Equality means a compare result of 0. Any exception thrown while comparing is
            // rethrown as an ExpressionEvaluationException carrying its text.
            return (DateTimeCompareUtil.dateTimeCompareTo(cmpLeftValue, cmpRightValue) == 0) ? Boolean.TRUE : Boolean.FALSE;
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
        // Both operand type arrays are ignored, so this operator passes the type check for any
        // operand types.
        @SuppressWarnings("boxing")
        final Object[] objArrResultType = new Object[] {Boolean.class};
        return objArrResultType;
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
        // Shares level 2 with the ordering comparison operators.
        return 2;
    }
}
