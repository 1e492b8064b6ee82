/*
 * Recognizes ">=" or its alternate spelling "=>" and tests whether the left value is greater than
 * or equal to the right, returning a Boolean. Operands are normalized as in EqualOperator:
 * Booleans to text, Numbers to BigDecimal through their string form, and other values must be
 * Comparable. Unlike EqualOperator, null operands are neither rejected nor special-cased here.
 * They are handed as null to DateTimeCompareUtil.greaterEqual, which decides the outcome. A
 * failure during the comparison is wrapped together with its stack trace.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.DateTimeCompareUtil;
import de.renvavan.util.ExceptionUtil;

import java.math.BigDecimal;

/************************************************************************************
 * The infix operator " >= ".
 */

public class GreaterOrEqualOperator
extends AbstractInfixOperator
{
    /***********************************************************************************
     * Parses the operator " >= " from the string paStr if possible.
     */

    public static GreaterOrEqualOperator parse(final String paStr, final int paIntLine, final int paIntCol,
      final String paStrOriginalSource)
    throws  ExpressionParseException
    {
        // This spelling is checked first. strSource records which of the two spellings appeared,
        // so the exact source text is kept.
        if (paStr.startsWith(">="))
        {
            final GreaterOrEqualOperator greaterOrEqOp =
              new GreaterOrEqualOperator(paStrOriginalSource, paIntLine, paIntCol);

            greaterOrEqOp.iSrcLength = 2;
            greaterOrEqOp.strSource = ">=";
            return greaterOrEqOp;
        }
        
        // The "=>" prefix does not clash with EqualOperator, which requires "==".
        if (paStr.startsWith("=>"))
        {
            final GreaterOrEqualOperator greaterOrEqOp =
              new GreaterOrEqualOperator(paStrOriginalSource, paIntLine, paIntCol);

            greaterOrEqOp.iSrcLength = 2;
            greaterOrEqOp.strSource = "=>";
            return greaterOrEqOp;
        }

        return null;
    }

    /**
     * Only forwards source and position; parse sets the matched text and length afterwards.
     */
    public GreaterOrEqualOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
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
            // Normalizing Booleans to text and Numbers to BigDecimal lets mixed numeric types be
            // compared as one type. For example, an Integer 3 and a Double 2.5 become BigDecimal 3
            // and 2.5.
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
        // Casting null succeeds, so cmpLeftValue is null when the left operand was null; the same
        // holds for the right side below.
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
            // The boolean from greaterEqual is mapped to one of the shared Boolean constants.
            return DateTimeCompareUtil.greaterEqual(cmpLeftValue, cmpRightValue) ? Boolean.TRUE : Boolean.FALSE;
        }
        catch (Exception e)
        {
            // Unlike the other comparison operators, the message carries the full stack trace from
            // ExceptionUtil, not just the exception's text.
            throw new ExpressionEvaluationException(this, ExceptionUtil.getMessageAndStackTrace(e));
        }
    }

    @Override
    public final Object[] getCheckReturnTypes(final Object[] paIntArrLeft, final Object[] paIntArrRight)
    throws ExpressionParseException
    {
        @SuppressWarnings("boxing")
        final Object[] objArrResultType = new Object[] {Boolean.class};
        // Both operand type arrays are ignored; the declared result is Boolean for any operands.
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
        // Same level 2 as the other comparison operators.
        return 2;
    }
}
