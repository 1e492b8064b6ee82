/*
 * Implements the boolean exclusive-or operator, written as the keyword "xor", for the infix
 * expression parser. parse matches the keyword at the front of the input, and eval checks that
 * both operands are Boolean before combining them. The parse-time type check and the priority
 * level complete the operator's contract with the base class.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class XorOperator extends AbstractInfixOperator
{

    public static XorOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException
    {
        XorOperator xorOperator;
        // The character after "xor" must not be a letter or digit. So "xor b" or "xor(" match,
        // while the start of an identifier such as "xored" returns null.
        if ("xor".equals(paStr)
                || (paStr.length() > 3 && paStr.startsWith("xor") && !Character.isLetterOrDigit(paStr.charAt(3))))
        {
            xorOperator = new XorOperator(paStrOriginalSource, paIntLine, paIntCol);
            xorOperator.strSource = "xor";
            xorOperator.iSrcLength = 3;
            return xorOperator;
        }
        return null;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public XorOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException
    {
        if (paObjLeft == null) throw new ExpressionEvaluationException(this, "left operand is null");
        if (!(paObjLeft instanceof Boolean))
        {
            throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ':'
                    + paObjLeft.getClass().getName() + " ; Boolean expected");
        }
        Boolean bLeftValue = (Boolean) paObjLeft;

        if (paObjRight == null) throw new ExpressionEvaluationException(this, "right operand is null");
        if (!(paObjRight instanceof Boolean))
        {
            throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ':'
                    + paObjRight.getClass().getName() + " ; Boolean expected");
        }
        Boolean bRightValue = (Boolean) paObjRight;

        try
        {
            // Comparing the two primitive values with != gives exclusive or: true xor false gives
            // true, and true xor true gives false.
            return new Boolean(bLeftValue.booleanValue() != bRightValue.booleanValue());
        }
        catch (Exception e)
        {
            // Any exception raised here is rethrown as an evaluation error that carries the
            // exception's text.
            throw new ExpressionEvaluationException(this, "" + e);
        }
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight) throws ExpressionParseException
    {
        return checkBoolBoolBool(this, paIntArrLeft, paIntArrRight);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public int getPriorityLevel()
    {
        // At level 1, xor binds more loosely than TimesOperator at 4 and PotentizeOperator at 5.
        return 1;
    }
}
