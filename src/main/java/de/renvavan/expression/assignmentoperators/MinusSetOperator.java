/*
 * Implements "-=": subtracts the right-hand number from the variable's current number with exact
 * BigDecimal arithmetic and stores the difference back. parse matches the token, eval checks both
 * operands and computes, and getCheckReturnTypes requires numeric types on both sides.
 */
package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

import java.math.BigDecimal;

public class MinusSetOperator extends AbstractAssignmentOperator
{


    /**
     * Parse:
     * create new and spetial operator for assignment statement
     * the grammar mode,e.g.:
     *          name1 := expr
     *          name1 += expr
     *          name1 -= expr
     * @param paStr
     * @param paIntLine
     * @param paIntCol
     * @param paStrOriginalSource 
     * @return null if not match
     * @throws ExpressionParseException
     */
    public static MinusSetOperator parse(String paStr, int paIntLine, int paIntCol
            ,String paStrOriginalSource
                )
    throws ExpressionParseException
    {
        // Accepts "-=" alone or followed by a non-letter, non-digit character, so "-= 2" matches
        // and "-=2" returns null; the recorded token length is 2.
        if(("-=".equals(paStr))
                  || (paStr.length() > 2 && paStr.startsWith("-=")
                          && !Character.isLetterOrDigit(paStr.charAt(2))
                      )
           )
        {
            MinusSetOperator minusSetOperator
                    = new MinusSetOperator(paStrOriginalSource, paIntLine, paIntCol);
            minusSetOperator.strSource = "-=";
            minusSetOperator.iSrcLength = 2;
            return minusSetOperator;
        }
        return null;
    }

    public MinusSetOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object 	eval(VariableName paVariable, Object paObjRight, AbstractRuntimeEnvironment paRunEnv)
    throws ExpressionEvaluationException
    {
        Object objLeft = paVariable.eval(paRunEnv);
        // Both operands must be non-null Numbers, and the left is checked before the right;
        // nothing is written when either check fails.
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
        // String forms feed the BigDecimal constructor, which keeps a Double's printed decimal
        // value. A Double NaN or Infinity string makes that constructor throw
        // NumberFormatException, and no try here wraps it.
        String strLeftValue = "" + objLeft;
        String strRightValue = "" + paObjRight;
        // Subtraction is exact and its scale is the larger of the two scales: 5.5 -= 2 gives 3.5,
        // 7 -= 10 gives -3.
        Object objResult = new BigDecimal(strLeftValue).subtract(new BigDecimal(strRightValue));
        paVariable.set(paRunEnv, objResult);
        return objResult;
    }

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
    throws ExpressionParseException
    {
        return checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }
}
