/*
 * Implements ":>=" and ":min=": the variable keeps the smaller of its current value and the
 * right-hand value. eval converts Booleans to their strings and Numbers to BigDecimal, compares
 * the two with compareTo and writes the variable only when the right side is smaller. At parse
 * time checkNumNumNum still requires numeric types on both sides.
 */
package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

import java.math.BigDecimal;

public class MinSetOperator extends AbstractAssignmentOperator
{

    /**
     * Parse:
     * create new and spetial operator for assignment statement
     * the grammar mode,e.g.:
     *          name1 := expr
     *          name1 += expr
     *          name1 -= expr
     *          name1 *= expr
     *          name1 /= expr
     * @param paStr
     * @param paIntLine
     * @param paIntCol
     * @param paStrOriginalSource
     * @return null if not match
     * @throws ExpressionParseException
     */
    public static MinSetOperator parse(String paStr, int paIntLine, int paIntCol
            ,String paStrOriginalSource
                )
    throws ExpressionParseException
    {
        // Two spellings share this class, each accepted alone or followed by a non-letter,
        // non-digit character; the recorded length is 3 for ":>=" and 5 for ":min=", and ":min=1"
        // returns null because '1' is a digit.
        if(
              (":>=".equals(paStr))
           || ( paStr.length() > 3 && paStr.startsWith(":>=")
               && !Character.isLetterOrDigit(paStr.charAt(3))
              )
          )
        {
            MinSetOperator minSetOperator = new MinSetOperator(paStrOriginalSource, paIntLine, paIntCol);
            minSetOperator.strSource = ":>=";
            minSetOperator.iSrcLength = 3;
            return minSetOperator;
        }
        else if(
                  (":min=".equals(paStr))
                  || ( paStr.length() > 5 && paStr.startsWith(":min=")
                           && !Character.isLetterOrDigit(paStr.charAt(5))
                     )
               )
         {
             MinSetOperator minSetOperator = new MinSetOperator(paStrOriginalSource, paIntLine, paIntCol);
             minSetOperator.strSource = ":min=";
             minSetOperator.iSrcLength = 5;
             return minSetOperator;
         }
        return null;
    }

    public MinSetOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(VariableName paVariable, Object paObjRight, AbstractRuntimeEnvironment paRunEnv)
    throws ExpressionEvaluationException
    {
        Object objLeft = paVariable.eval(paRunEnv);
        Comparable cmpLeftValue;
        Comparable cmpRightValue;
        if(objLeft == null)
        {
            throw new ExpressionEvaluationException(this, "left operand is null");
        }
        else if(objLeft instanceof Boolean)
        {
            // Booleans compare as the strings "true" and "false", so false counts as the smaller.
            objLeft = "" + objLeft;
        }
        else if(objLeft instanceof Number)
        {
            // Numbers are rebuilt as BigDecimal from their strings, so an Integer 5 and a Double
            // 5.0 compare as equal and neither replaces the other.
            objLeft = new BigDecimal("" + objLeft);
        }
        if(!(objLeft instanceof Comparable))
        {
            throw new ExpressionEvaluationException(this, "left operand is " + objLeft
                                                    + ":" + objLeft.getClass().getName()
                                                    + " ; Comparable expected");
        }
        cmpLeftValue = (Comparable)objLeft;
        // objLeft now carries the right value through the same null check and normalization.
        objLeft = paObjRight;
        if(objLeft == null)
        {
            throw new ExpressionEvaluationException(this, "right operand is null");
        }
        else if(objLeft instanceof Boolean)
        {
            objLeft = "" + objLeft;
        }
        else if(objLeft instanceof Number)
        {
            objLeft = new BigDecimal("" + objLeft);
        }
        if(!(objLeft instanceof Comparable))
        {
            throw new ExpressionEvaluationException(this, "right operand is " + objLeft
                                                    + ":" + objLeft.getClass().getName()
                                                    + " ; Comparable expected");
        }
        cmpRightValue = (Comparable)objLeft;
        objLeft = null;
        try
        {
            // Comparing mismatched kinds, such as a BigDecimal with a String, throws
            // ClassCastException from the raw compareTo, and the catch below rethrows it as
            // ExpressionEvaluationException.
            int iCompareResult = cmpLeftValue.compareTo(cmpRightValue);
            if(iCompareResult <= 0)
            {
                // Left is not larger, so nothing is written and the normalized left value is
                // returned, which is a BigDecimal even when the variable holds an Integer.
                // Example: x = 2, x :min= 3 compares 2 to 3, gets -1 and returns 2.
                return cmpLeftValue;//no set
            }
            // Right is smaller: the original right object, not the normalized copy, is stored and
            // returned; x = 5, x :min= 3 stores 3.
            paVariable.set(paRunEnv, paObjRight);
            return paObjRight;//left changed
        }
        catch (Exception e)
        {
            throw new ExpressionEvaluationException(this, "" + e);
        }
    }

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
    throws ExpressionParseException
    {
        return checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }

}
