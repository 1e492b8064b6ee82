/*
 * Recognizes a lone "<" as the less-than token and compares two operands with it. parse accepts
 * "<" only when no "=" follows it, leaving "<=" to the less-or-equal operator. eval converts each
 * non-null operand, Booleans to text and Numbers to BigDecimal, throws for any other value that is
 * not Comparable, and returns CompareUtil.less through Bool.get. A failure in the comparison is
 * logged before it is rethrown as an ExpressionEvaluationException.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.Bool;
import de.renvavan.util.CompareUtil;
import de.renvavan.util.Log;

import java.math.BigDecimal;

/**
 * This class compares two elements.
 *
 */
public class LessThanOperator extends AbstractInfixOperator
{
  /**
   *
   * @param paStr java.lang.String
   */
  public static LessThanOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException
  {
    // The exact one-character input is handled separately, because the prefix test below needs a
    // second character.
    if ("<".equals(paStr))
    {
      LessThanOperator opLessThanOperator = new LessThanOperator(paStrOriginalSource, paIntLine, paIntCol);
      opLessThanOperator.strSource = "<";
      opLessThanOperator.iSrcLength = 1;
      
      return opLessThanOperator;
    }

    // The input must not be null. "<=" returns null here, while "<>" or "< 3" yield this operator
    // with length 1.
    if ((paStr.length() > 1) &&
         paStr.startsWith("<") && (paStr.charAt(1) != '='))
    {
      LessThanOperator opLessThanOperator = new LessThanOperator(paStrOriginalSource, paIntLine, paIntCol);
      opLessThanOperator.strSource = "<";
      opLessThanOperator.iSrcLength = 1;
      
      return opLessThanOperator;
    }

    return null;
  }

  public LessThanOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
  {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  /**
   *
   * @param paObjLeft java.lang.Object
   * @param paObjRight java.lang.Object
   * @return java.lang.Object
   */
  public Object eval(Object paObjLeft,  Object paObjRight)  throws ExpressionEvaluationException
  {
    // A null operand skips conversion and is passed to CompareUtil.less as it is.
    if (paObjLeft != null)
    {
      if (paObjLeft instanceof Boolean)
      {
        paObjLeft = "" + paObjLeft;
      }
      else if (paObjLeft instanceof Number)
      {
        // An Integer 4 becomes BigDecimal 4 through the text "4", so mixed numeric types meet as
        // BigDecimal values.
        paObjLeft = new BigDecimal("" + paObjLeft);
      }
      else if (!(paObjLeft instanceof Comparable))
      {
        throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; Comparable expected");
      }
    }
    Comparable cmpLeftValue = (Comparable)paObjLeft;

    if (paObjRight != null)
    {
      if (paObjRight instanceof Boolean)
      {
        paObjRight = "" + paObjRight;
      }
      else if (paObjRight instanceof Number)
      {
        paObjRight = new BigDecimal("" + paObjRight);
      }
      else if (!(paObjRight instanceof Comparable))
      {
        throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":" + paObjRight.getClass().getName() + " ; Comparable expected");
      }
    }
    Comparable cmpRightValue = (Comparable)paObjRight;

    try
    {
      return Bool.get(CompareUtil.less(cmpLeftValue, cmpRightValue));
    }
    catch (Exception e)
    {
      // Unlike the other comparison operators in this package, this one logs the failure at fatal
      // level before wrapping and rethrowing it.
      Log.fatal(e);
      throw new ExpressionEvaluationException(this, "" + e);
    }
  }
  
  /**
   * Returns the result types of this operator.
   * 
   * @param paIntArrLeftTypes
   * @param paIntArrRightTypes
   * @return int[]
   */
  public int[] getCheckReturnTypes(int[] paIntArrLeftTypes,  int[] paIntArrRightTypes) throws ExpressionParseException
  {
    // The result is boolean for any operand types.
    return new int[]{Types.RET_TYPE_BOOL};
  }

  /**
   * Level 2 is the same as that of the other comparison operators in this package.
   */
  public int getPriorityLevel()
  {
    return 2;
  }
}
