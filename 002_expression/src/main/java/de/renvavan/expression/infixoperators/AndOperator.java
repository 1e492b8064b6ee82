/*
 * Recognizes a lone "&" at the start of the remaining source text and evaluates it as the logical
 * conjunction of two Boolean values. The static parse works as a factory: on a match it builds an
 * operator tied to the given line, column and source, then records the matched text and its
 * length; otherwise it returns null. eval rejects null or non-Boolean operands with an
 * ExpressionEvaluationException that names the side. getCheckReturnTypes leaves the static operand
 * and result type check to checkBoolBoolBool.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/************************************************************************************
 * The infix operator " & ".
 */

public class AndOperator
extends AbstractInfixOperator
{
    /***********************************************************************************
     * Parses the operator " & " from the string paStr if possible.
     */

    public static AndOperator parse(final String paStr, final int paIntLine, final int paIntCol,
      final String paStrOriginalSource)
    throws  ExpressionParseException
    {
        // An exact match covers the case where the operator is the last character of the text.
        if ("&".equals(paStr))
        {
            final AndOperator andOperator = new AndOperator(paStrOriginalSource, paIntLine, paIntCol);
            andOperator.strSource = "&";
            andOperator.iSrcLength = 1;
            return andOperator;
        }
        // Trailing text is allowed unless the next character is a second '&'. For example, "& b"
        // yields this operator consuming one character, while "&&b" falls through to null. An
        // empty string fails both tests and also gets null.
        if ((paStr.length() > 1) && paStr.startsWith("&") && (paStr.charAt(1) != '&'))
        {
            final AndOperator andOperator = new AndOperator(paStrOriginalSource, paIntLine, paIntCol);
            andOperator.strSource = "&";
            andOperator.iSrcLength = 1;
            return andOperator;
        }
        
		return null;
    }

    /**
     * Only forwards the source text and position; parse assigns strSource and iSrcLength after
     * construction.
     */
    public AndOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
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

        // The message includes both the value and its runtime class, which helps when an
        // expression yields a number or string instead of a Boolean.
        if (!(paObjLeft instanceof Boolean))
        {
            throw new ExpressionEvaluationException(this, "left operand is "
              + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; Boolean expected");
        }
        final Boolean bLeftValue = (Boolean)paObjLeft;

        // check right operand

        if (paObjRight == null)
            throw new ExpressionEvaluationException(this, "right operand is null");

        if (!(paObjRight instanceof Boolean))
        {
            throw new ExpressionEvaluationException(this, "right operand is "
              + paObjRight + ":" + paObjRight.getClass().getName() + " ; Boolean expected");
        }
        final Boolean bRightValue = (Boolean)paObjRight;

        try
        {
            // The result is true only when both operands are true: true & false gives
            // Boolean.FALSE. It is always one of the two shared Boolean constants rather than a
            // new instance.
            return (bLeftValue.booleanValue() && bRightValue.booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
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
        return checkBoolBoolBool(this, paIntArrLeft, paIntArrRight);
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
        // Level 1 is lower than the level 2 used by the comparison operators in this package.
        return 1;
    }
}
