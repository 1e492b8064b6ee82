/*
 * Implements the power operator, written either "**" or "^", for the infix expression parser. The
 * static parse method recognizes the operator at the start of the remaining input and records how
 * many characters it consumes. eval later raises the left numeric operand to the right one in
 * double arithmetic and wraps the result as a BigDecimal. getCheckReturnTypes supplies the
 * parse-time operand type check, and getPriorityLevel gives its binding strength relative to the
 * other infix operators.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class PotentizeOperator extends AbstractInfixOperator
{
    /**
     * Returns null when the input starts with neither spelling, so the caller can try other
     * operators. "**" is tested first and consumes two characters, while "^" consumes one.
     */
    public static PotentizeOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException
    {
        PotentizeOperator potentizeOp;
        if (paStr.startsWith("**"))
        {
            potentizeOp = new PotentizeOperator(paStrOriginalSource, paIntLine, paIntCol);
            potentizeOp.strSource = "**";
            potentizeOp.iSrcLength = 2;
            return potentizeOp;
        }
        if (paStr.startsWith("^"))
        {
            potentizeOp = new PotentizeOperator(paStrOriginalSource, paIntLine, paIntCol);
            potentizeOp.strSource = "^";
            potentizeOp.iSrcLength = 1;
            return potentizeOp;
        }
        return null;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public PotentizeOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException
    {
        if (paObjLeft == null) throw new ExpressionEvaluationException(this, "left operand is null");
        // Any Number subclass is accepted here, not only BigDecimal, because both operands are
        // read through their string form below.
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

        // Double.parseDouble accepts string forms such as "2.5" or "1E+3", so operands of
        // different Number classes are handled the same way.
        String strLeftValue = "" + paObjLeft;
        String strRightValue = "" + paObjRight;

        // Example: 2 ** 10 gives Math.pow(2.0, 10.0) = 1024.0, which becomes BigDecimal 1024. A
        // negative base with a fractional exponent gives NaN, and an out-of-range result gives
        // Infinity. Both are reported as an evaluation error.
        double dResult = Math.pow(Double.parseDouble(strLeftValue), Double.parseDouble(strRightValue));
        if (Double.isNaN(dResult) || Double.isInfinite(dResult)) {
            throw new ExpressionEvaluationException(this, "result is not a finite number");
        }
        return new BigDecimal(dResult);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight) throws ExpressionParseException
    {
        // The parse-time type check is delegated to the shared base-class helper, the same one
        // TimesOperator uses.
        return checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public int getPriorityLevel()
    {
        // One level above TimesOperator, so "**" binds more tightly than "*".
        return 5;
    }
}
