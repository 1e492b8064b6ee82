/*
 * Recognizes a lone ">" as the greater-than token and compares two operands with it. parse accepts
 * ">" only when no "=" follows it, which leaves ">=" unmatched. eval converts each non-null
 * operand to a common form, Booleans to text and Numbers to BigDecimal, and throws for any other
 * value that is not Comparable. CompareUtil.greater then decides, the answer is returned through
 * Bool.get, and exceptions from the comparison come back as ExpressionEvaluationException.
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
public class GreaterThanOperator extends AbstractInfixOperator
{
  /**
   *
   * @param paStr java.lang.String
   */
  public static GreaterThanOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException
  {
    // The exact one-character input is tested on its own, because the prefix test below needs at
    // least two characters.
    if (">".equals(paStr))
    {
      GreaterThanOperator opGreaterThanOperator = new GreaterThanOperator(paStrOriginalSource, paIntLine, paIntCol);
      opGreaterThanOperator.iSrcLength = 1;
      opGreaterThanOperator.strSource = ">";
      return opGreaterThanOperator;
    }

    // For "> 3" or ">x" this yields an operator of length 1, and for ">=" it returns null. The
    // reversed "=>" starts with "=", so it fails both tests.
    if ((paStr.length() > 1) &&
         paStr.startsWith(">") && (paStr.charAt(1) != '='))
    {
      GreaterThanOperator opGreaterThanOperator = new GreaterThanOperator(paStrOriginalSource, paIntLine, paIntCol);
      opGreaterThanOperator.iSrcLength = 1;
      opGreaterThanOperator.strSource = ">";
      return opGreaterThanOperator;
    }

    return null;
  }

  public GreaterThanOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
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
    // Null operands pass unchanged to CompareUtil.greater, which decides how a null compares.
    if (paObjLeft != null)
    {
      if (paObjLeft instanceof Boolean)
      {
        // Booleans reach the comparison as the strings "true" and "false", not as truth values.
        paObjLeft = "" + paObjLeft;
      }
      else if (paObjLeft instanceof Number)
      {
        // A Double 2.5 becomes BigDecimal 2.5 through its text, so mixed Integer and Double
        // operands are compared as BigDecimal values.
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
      return Bool.get(CompareUtil.greater(cmpLeftValue, cmpRightValue));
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
    // The result is boolean regardless of operand types.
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
