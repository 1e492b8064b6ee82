/*
 * Implements "+=": numeric addition when the variable holds a Number, string concatenation when it
 * holds a String, with the result stored back into the variable. The parse-time check through
 * checkNumNumNum still admits only numeric types on both sides.
 */
package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

import java.math.BigDecimal;

public class PlusSetOperator extends AbstractAssignmentOperator
{


    /**
     * Parse:
     * create new and spetial operator for assignment statement
     * the grammar mode,e.g.:
     *          name1 := expr
     *          name1 += expr
     * @param paStr
     * @param paIntLine
     * @param paIntCol
     * @param paStrOriginalSource 
     * @return null if not match
     * @throws ExpressionParseException
     */
    public static PlusSetOperator parse(String paStr, int paIntLine, int paIntCol
            ,String paStrOriginalSource
                )
    throws ExpressionParseException
    {
        // Matches "+=" alone or followed by a non-letter, non-digit character; "+=x" returns null.
        if(("+=".equals(paStr))
                  || (paStr.length() > 2 && paStr.startsWith("+=")
                          && !Character.isLetterOrDigit(paStr.charAt(2))
                      )
           )
        {
            PlusSetOperator addSetOperator
                    = new PlusSetOperator(paStrOriginalSource, paIntLine, paIntCol);
            addSetOperator.strSource = "+=";
            addSetOperator.iSrcLength = 2;
            return addSetOperator;
        }
        return null;
    }

    public PlusSetOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object 	eval(VariableName paVariable, Object paObjRight, AbstractRuntimeEnvironment paRunEnv)
    throws ExpressionEvaluationException
    {
        Object objLeft = paVariable.eval(paRunEnv);
        Object objResult;
        String strLeftValue;
        String strRightValue;
        // The type of the current value picks the branch: null fails, a Number adds, a String
        // concatenates and any other type fails.
        if(objLeft == null)
        {
            throw new ExpressionEvaluationException(this, "left operand is null");
        }
        else if(objLeft instanceof Number)
        {
            strLeftValue = "" + objLeft;
            // The right side must be a non-null Number only in this numeric branch; a String right
            // value is rejected here.
            if(paObjRight == null)
            {
                throw new ExpressionEvaluationException(this, "right operand is null");
            }
            else if(!(paObjRight instanceof Number))
            {
                throw new ExpressionEvaluationException(this, "right operand is " + paObjRight
                                                        + ":" + paObjRight.getClass().getName()
                                                        + " ; BigDecimal expected");
            }
            strRightValue = "" + paObjRight;
            // Exact addition through BigDecimals built from strings: 1.25 += 2 gives 3.25.
            objResult = new BigDecimal(strLeftValue).add(new BigDecimal(strRightValue));
            paVariable.set(paRunEnv, objResult);
            return objResult;
        }
        else if(objLeft instanceof String)
        {
            strLeftValue = "" + objLeft;
            // This branch does not check the right side, it only turns it into text, so "ab" += 5
            // gives "ab5" and a null right gives "abnull".
            strRightValue = "" + paObjRight;
            objResult = strLeftValue + strRightValue;
            paVariable.set(paRunEnv, objResult);
            return objResult;
        }
        else
        {
            // Booleans and any other value that is neither a Number nor a String end up here and
            // leave the variable unchanged.
            throw new ExpressionEvaluationException(this, "left operand is " + objLeft
                                                    + ":" + objLeft.getClass().getName()
                                                    + " ; BigDecimal or String expected");
        }
    }

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
    throws ExpressionParseException
    {
        return checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }
}
