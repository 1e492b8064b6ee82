/*
 * Recognizes the less-or-equal token in either spelling, "<=" or "=<", and compares two operands
 * with it. parse keeps the matched spelling in strSource, always with a length of 2. eval leaves
 * null operands as they are, turns Booleans into text and Numbers into BigDecimal, and rejects any
 * other value that is not Comparable. It then asks CompareUtil.lessEqual for the answer and
 * returns it through Bool.get.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.Bool;
import de.renvavan.util.CompareUtil;

import java.math.BigDecimal;

/**
 * This class compares two elements.
 *
 */
public class LessOrEqualOperator extends AbstractInfixOperator
{
  /**
   *
   * @param paStr java.lang.String
   */
  public static LessOrEqualOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException
  {
    // LessThanOperator refuses a "<" followed by "=", so "<= 3" is matched only here.
    if (paStr.startsWith("<="))
    {
      LessOrEqualOperator opLessOrEqualOperator = new LessOrEqualOperator(paStrOriginalSource, paIntLine, paIntCol);
      opLessOrEqualOperator.iSrcLength = 2;
      opLessOrEqualOperator.strSource = "<=";
      return opLessOrEqualOperator;
    }

    // The reversed spelling is stored as written, with the same length 2. "==" does not match,
    // because its second character is "=".
    if (paStr.startsWith("=<"))
    {
      LessOrEqualOperator opLessOrEqualOperator = new LessOrEqualOperator(paStrOriginalSource, paIntLine, paIntCol);
      opLessOrEqualOperator.iSrcLength = 2;
      opLessOrEqualOperator.strSource = "=<";
      
      return opLessOrEqualOperator;
    }

    return null;
  }

  public LessOrEqualOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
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
    // A null operand is left as null and reaches CompareUtil.lessEqual unconverted.
    if (paObjLeft != null)
    {
      if (paObjLeft instanceof Boolean)
      {
        // A Boolean false becomes the text "false", so booleans reach the comparison as strings.
        paObjLeft = "" + paObjLeft;
      }
      else if (paObjLeft instanceof Number)
      {
        // Number operands pass through their text: an Integer 3 and a Double 3.5 become BigDecimal
        // 3 and 3.5 before they are compared.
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
      // Any exception from the comparison is rethrown below, with the exception's text as the
      // message.
      return Bool.get(CompareUtil.lessEqual(cmpLeftValue, cmpRightValue));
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
    // The result is boolean for any operand types.
    return new int[]{Types.RET_TYPE_BOOL};
  }

  /**
   * Level 2 matches the other comparison operators in this package.
   */
  public int getPriorityLevel()
  {
    return 2;
  }
}
