/*
 * Recognizes "<=" or its alternate spelling "=<" and tests whether the left value is less than or
 * equal to the right, returning a Boolean. Each non-null operand is normalized: Booleans to their
 * text, Numbers to BigDecimal via their string form, and anything else must be Comparable. Null
 * operands are passed on as null rather than rejected. The decision is delegated to
 * DateTimeCompareUtil.lesserEqual, and any exception from it is wrapped in an
 * ExpressionEvaluationException carrying its text.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.DateTimeCompareUtil;

import java.math.BigDecimal;

/************************************************************************************
 * The infix operator " <= ".
 */

public class LessOrEqualOperator
extends AbstractInfixOperator
{
    /***********************************************************************************
     * Parses the operator " <= " from the string paStr if possible.
     */

    public static LessOrEqualOperator parse(final String paStr, final int paIntLine, final int paIntCol,
      final String paStrOriginalSource)
    throws  ExpressionParseException
    {
        // The standard spelling is tried first; strSource keeps the spelling that actually
        // appeared.
        if (paStr.startsWith("<="))
        {
            final LessOrEqualOperator lessOrEqOp = new LessOrEqualOperator(paStrOriginalSource, paIntLine, paIntCol);
            lessOrEqOp.iSrcLength = 2;
            lessOrEqOp.strSource = "<=";
            return lessOrEqOp;
        }
        
        // "=<" cannot be taken by EqualOperator, which matches only text starting with "==".
        if (paStr.startsWith("=<"))
        {
            final LessOrEqualOperator lessOrEqOp = new LessOrEqualOperator(paStrOriginalSource, paIntLine, paIntCol);
            lessOrEqOp.iSrcLength = 2;
            lessOrEqOp.strSource = "=<";
            return lessOrEqOp;
        }

        return null;
    }

    /**
     * Only forwards source and position; parse assigns the matched text and its length.
     */
    public LessOrEqualOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object eval(Object paObjLeft, Object paObjRight)
    throws ExpressionEvaluationException
    {
        // check left operand

        if (paObjLeft != null)
        {
            // Converting through the string form means an Integer 4 and a BigDecimal 4.00 both
            // reach the comparison as BigDecimal values.
            if (paObjLeft instanceof Boolean)
                paObjLeft = paObjLeft + "";
            else if(paObjLeft instanceof Number)
                paObjLeft = new BigDecimal(paObjLeft + "");
            else if (!(paObjLeft instanceof Comparable))
            {
                throw new ExpressionEvaluationException(this, "left operand is "
                  + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; Comparable expected");
            }
        }
        // Casting null succeeds, so a null left operand arrives at lesserEqual as null.
        final Comparable cmpLeftValue = (Comparable)paObjLeft;

        // check right operand

        if (paObjRight != null)
        {
            if (paObjRight instanceof Boolean)
                paObjRight = paObjRight + "";
            else if(paObjRight instanceof Number)
                paObjRight = new BigDecimal(paObjRight + "");
            else if (!(paObjRight instanceof Comparable))
            {
                throw new ExpressionEvaluationException(this, "right operand is "
                  + paObjRight + ":" + paObjRight.getClass().getName() + " ; Comparable expected");
            }
        }
        final Comparable cmpRightValue = (Comparable)paObjRight;

        try
        {
            // The boolean from lesserEqual becomes one of the shared Boolean constants.
            return DateTimeCompareUtil.lesserEqual(cmpLeftValue, cmpRightValue) ? Boolean.TRUE : Boolean.FALSE;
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
        @SuppressWarnings("boxing")
        final Object[] objArrResultType = new Object[] {Boolean.class};
        // Operand type arrays are ignored; the result type is Boolean.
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
        // Level 2, the same as the other comparison operators.
        return 2;
    }
}
