/*
 * Recognizes a single ">" and evaluates a strict greater-than comparison of two values, returning
 * a Boolean. parse returns an operator tied to the source position with length 1, or null when the
 * text does not start with this operator. eval normalizes each non-null operand: Boolean to text,
 * Number to BigDecimal through its string form, and otherwise it must be Comparable. Nulls pass
 * unchanged to DateTimeCompareUtil.greater. Any failure there becomes an
 * ExpressionEvaluationException.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.DateTimeCompareUtil;

import java.math.BigDecimal;

/************************************************************************************
 * The infix operator " > ".
 */

public class GreaterThanOperator
extends AbstractInfixOperator
{
    /***********************************************************************************
     * Parses the operator " > " from the string paStr if possible.
     */

    public static GreaterThanOperator parse(final String paStr, final int paIntLine, final int paIntCol,
      final String paStrOriginalSource)
    throws  ExpressionParseException
    {
        // A ">" followed by '=' is rejected, so ">=5" is left for GreaterOrEqualOperator while
        // ">5" matches and consumes one character. ">>" also matches here, consuming only the
        // first '>'. An empty string returns null.
        if (">".equals(paStr) || ((paStr.length() > 1) && paStr.startsWith(">") && (paStr.charAt(1) != '=')))
        {
            final GreaterThanOperator greaterThanOp = new GreaterThanOperator(paStrOriginalSource, paIntLine, paIntCol);
            greaterThanOp.iSrcLength = 1;
            greaterThanOp.strSource = ">";
            return greaterThanOp;
        }
        return null;
    }

    /**
     * Only forwards source and position; parse assigns strSource and iSrcLength.
     */
    public GreaterThanOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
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
            // For example, a Long 10 and a Double 9.5 both become BigDecimal, so the comparison
            // sees one numeric type. A Boolean becomes "true" or "false".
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
        // A null left operand skips normalization and stays null through this cast.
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
            // Whatever greater returns is mapped to a shared Boolean constant. Any exception is
            // wrapped using only its text, not its stack trace.
            return DateTimeCompareUtil.greater(cmpLeftValue, cmpRightValue) ? Boolean.TRUE : Boolean.FALSE;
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
        // Operand types are not checked here; the declared result type is Boolean.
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
