/*
 * Implements "*=": multiplies the variable's current number by the right-hand number with exact
 * BigDecimal arithmetic and writes the product back into the variable. parse recognizes the token,
 * eval validates and computes, and getCheckReturnTypes requires numeric types on both sides.
 */
package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

import java.math.BigDecimal;

public class TimesSetOperator extends AbstractAssignmentOperator
{



    /**
     * Parse:
     * create new and spetial operator for assignment statement
     * the grammar mode,e.g.:
     *          name1 := expr
     *          name1 += expr
     *          name1 -= expr
     *          name1 *= expr
     * @param paStr
     * @param paIntLine
     * @param paIntCol
     * @param paStrOriginalSource 
     * @return null if not match
     * @throws ExpressionParseException
     */
    public static TimesSetOperator parse(String paStr, int paIntLine, int paIntCol
            ,String paStrOriginalSource
                )
    throws ExpressionParseException
    {
        // Matches "*=" alone or followed by a non-letter, non-digit character; "*=2" returns null
        // because '2' is a digit.
        if(("*=".equals(paStr))
                  || (paStr.length() > 2 && paStr.startsWith("*=")
                          && !Character.isLetterOrDigit(paStr.charAt(2))
                      )
           )
        {
            TimesSetOperator tmsSetOperator
                    = new TimesSetOperator(paStrOriginalSource, paIntLine, paIntCol);
            tmsSetOperator.strSource = "*=";
            tmsSetOperator.iSrcLength = 2;
            return tmsSetOperator;
        }
        return null;
    }

    public TimesSetOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object 	eval(VariableName paVariable, Object paObjRight, AbstractRuntimeEnvironment paRunEnv)
    throws ExpressionEvaluationException
    {
        Object objLeft = paVariable.eval(paRunEnv);
        // Checks run left before right, and any failure throws before the variable is touched.
        if(objLeft == null)
        {
            throw new ExpressionEvaluationException(this, "left operand is null");
        }
        else if(!(objLeft instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "left operand is " + objLeft
                                                         + ":" + objLeft.getClass().getName()
                                                         + " ; BigDecimal expected");
        }
        else if(paObjRight == null)
        {
            throw new ExpressionEvaluationException(this, "right operand is null");
        }
        else if(!(paObjRight instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "right operand is " + paObjRight
                                                    + ":" + paObjRight.getClass().getName()
                                                    + " ; BigDecimal expected");
        }
        // Each value goes through its string form, so a Double 0.1 enters as exactly 0.1. A string
        // BigDecimal cannot parse, like that of a Double NaN, throws NumberFormatException
        // straight out, since no try surrounds the constructor.
        String strLeftValue = "" + objLeft;
        String strRightValue = "" + paObjRight;
        // The product is exact and its scale is the sum of the operand scales: 1.5 *= 2.25 gives
        // 3.375, 2 *= 3 gives 6.
        Object objResult = new BigDecimal(strLeftValue).multiply(new BigDecimal(strRightValue));
        // The same BigDecimal object is stored in the variable and returned.
        paVariable.set(paRunEnv, objResult);
        return objResult;
    }

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
    throws ExpressionParseException
    {
        return checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }
}
