/*
 * Recognizes "==" and tests two operands of any comparable kind for equality. Nulls are settled
 * first: two nulls are equal, and exactly one null is not. Otherwise Booleans are turned into
 * their text and Numbers into BigDecimal, so that different boxed types meet in a common form. The
 * pair is then passed to CompareUtil.equals, whose answer is returned through Bool.get.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.Bool;
import de.renvavan.util.CompareUtil;

import java.math.BigDecimal;

public class EqualOperator extends AbstractInfixOperator
{
  public static EqualOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException
  {
    // Only the double sign matches; a lone "=" and the spellings "=<" and "=>" return null here.
    if (paStr.startsWith("=="))
    {
      EqualOperator opEqualOperator = new EqualOperator(paStrOriginalSource, paIntLine, paIntCol);
      opEqualOperator.strSource = "==";
      opEqualOperator.iSrcLength = 2;

      return opEqualOperator;
    }


    return null;
  }

  public EqualOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
  {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  /**
   *
   * @param paObjLeft java.lang.Object
   * @param paObjRight java.lang.Object
   * @return java.lang.Object
   */
  public Object eval(Object paObjLeft, Object paObjRight)  throws ExpressionEvaluationException
  {
    // This test runs before any conversion, so null never reaches CompareUtil in this operator,
    // unlike in the ordering operators of this package.
    if ((paObjLeft == null) || (paObjRight == null))
    {
      if ( (paObjLeft == null) && (paObjRight == null))
      {
        return Boolean.TRUE;
      }
      else
      {
        return Boolean.FALSE;
      }
    }

    if (paObjLeft instanceof Boolean)
    {
      // Boolean true becomes the string "true", so a Boolean and a String holding the same word
      // reach the comparison as strings with equal content.
      paObjLeft = "" + paObjLeft;
    }
    else if (paObjLeft instanceof Number)
    {
      // An Integer 2 and a Double 2.0 become the BigDecimal values 2 and 2.0, which differ in
      // scale; whether they count as equal is decided by CompareUtil.equals.
      paObjLeft = new BigDecimal("" + paObjLeft);
    }
    else if (!(paObjLeft instanceof Comparable))
    {
      throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; Comparable expected");
    }
    Comparable cmpLeftValue = (Comparable)paObjLeft;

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
    Comparable cmpRightValue = (Comparable)paObjRight;

    try
    {
      // Any exception raised by the comparison is rethrown below, with the exception's text as the
      // message.
      return Bool.get(CompareUtil.equals(cmpLeftValue, cmpRightValue));
    }
    catch (Exception e)
    {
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
    // The result is boolean for any operand types. No operand check is made here.
    return new int[]{Types.RET_TYPE_BOOL};
  }

  public int getPriorityLevel()
  {
    return 2;
  }
}
