/*
 * Implements "/=": divides the variable's current number by the right-hand number at scale 6 and
 * stores the quotient back in the variable. parse recognizes the token, eval does the arithmetic
 * and getCheckReturnTypes requires numeric types on both sides.
 */
package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

import java.math.BigDecimal;

public class DivideSetOperator extends AbstractAssignmentOperator
{

    /**
     * Parse:
     * @param paStr
     * @param paIntLine
     * @param paIntCol
     * @param paStrOriginalSource
     * @return null if not match
     * @throws ExpressionParseException
     */
    public static DivideSetOperator parse(String paStr, int paIntLine, int paIntCol
            ,String paStrOriginalSource
                )
    throws ExpressionParseException
    {
        // Matches "/=" alone or followed by a character that is neither a letter nor a digit: "/=
        // 4" matches, while "/=4" returns null because '4' is a digit.
        if(("/=".equals(paStr))
                || (paStr.length() > 2 && paStr.startsWith("/=")
                               && !Character.isLetterOrDigit(paStr.charAt(2))
                   )
          )
        {
            DivideSetOperator dvdSetOperator
                    = new DivideSetOperator(paStrOriginalSource, paIntLine, paIntCol);
            dvdSetOperator.strSource = "/=";
            dvdSetOperator.iSrcLength = 2;
            return dvdSetOperator;
        }
        return null;
    }

    public DivideSetOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(VariableName paVariable, Object paObjRight, AbstractRuntimeEnvironment paRunEnv)
    throws ExpressionEvaluationException
    {
        Object objLeft = paVariable.eval(paRunEnv);
        if(objLeft == null)
        {
            throw new ExpressionEvaluationException(this, "left operand is null");
        }
        else if(!(objLeft instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "left operand is " + objLeft + ":" + objLeft.getClass().getName()
                                                    + " ; BigDecimal expected");
        }
        else if(paObjRight == null)
        {
            throw new ExpressionEvaluationException(this, "right operand is null");
        }
        else if(!(paObjRight instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":" + paObjRight.getClass().getName()
                                                    + " ; BigDecimal expected");
        }
        // Both values pass through their string form into BigDecimal, so a Double 0.1 becomes
        // exactly 0.1 rather than its binary expansion.
        String strLeftValue = "" + objLeft;
        String strRightValue = "" + paObjRight;
        Object objResult = null;
        try
        {
            // Left is first rounded to scale 6 half-even, and divide with a rounding mode keeps
            // that scale: 10 /= 3 gives 3.333333, 2 /= 3 gives 0.666667, 6 /= 2 gives 3.000000.
            objResult = new BigDecimal(strLeftValue).setScale(6, BigDecimal.ROUND_HALF_EVEN).divide(new BigDecimal(strRightValue), BigDecimal.ROUND_HALF_EVEN);
        }
        catch (Exception e)
        {
            throw new ExpressionEvaluationException(this, "" + e);
        }
        // The variable is written only after the quotient exists, so any failure leaves it
        // unchanged.
        paVariable.set(paRunEnv, objResult);
        return objResult;
    }

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
    throws ExpressionParseException
    {
        return checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }

}
