/*
 * Recognizes a single "-" as the subtraction token and subtracts two numeric operands as
 * BigDecimal values. parse matches a lone minus, or a minus not followed by a second minus, and
 * returns null otherwise. eval checks that both operands are Numbers and returns the exact
 * BigDecimal difference.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Represents a - infix operator
 */
public class MinusOperator extends AbstractInfixOperator
{
  /**
   *
   * @param paStr java.lang.String
   */
  public static MinusOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException
  {
    // paStr must not be null: when it is not exactly "-", paStr.length() is read below.
    if ("-".equals(paStr))
    {
      MinusOperator opMinusOperator = new MinusOperator(paStrOriginalSource, paIntLine, paIntCol);
      opMinusOperator.strSource = "-";
      opMinusOperator.iSrcLength = 1;
      
      return opMinusOperator;
    }

    // "--" returns null, while "- 2" or "-x" yields this operator with length 1.
    if ((paStr.length() > 1) &&
         paStr.startsWith("-") && (paStr.charAt(1) != '-'))
    {
      MinusOperator opMinusOperator = new MinusOperator(paStrOriginalSource, paIntLine, paIntCol);
      opMinusOperator.strSource = "-";
      opMinusOperator.iSrcLength = 1;
      
      return opMinusOperator;
    }

    return null;
  }

  public MinusOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
  {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  /**
   *
   * @param paObjLeft java.lang.Object
   * @param paObjRight java.lang.Object
   * @return java.lang.Object
   */
  public Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException
  {
    // All four checks run before any conversion, left before right, so the first failing check
    // names the operand.
    if (paObjLeft == null)
    {
      throw new ExpressionEvaluationException(this, "left operand is null");
    }
    if (!(paObjLeft instanceof Number))
    {
      throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; BigDecimal expected");
    }
    if (paObjRight == null)
    {
      throw new ExpressionEvaluationException(this, "right operand is null");
    }
    if (!(paObjRight instanceof Number))
    {
      throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":" + paObjRight.getClass().getName() + " ; BigDecimal expected");
    }

    // Numbers are converted through their text: an Integer 5 and a Double 1.5 become "5" and
    // "1.5".
    String strLeftValue = "" + paObjLeft;
    String strRightValue = "" + paObjRight;

    // subtract is exact and takes the larger scale of the two: 5 - 1.5 gives 3.5, and 1.00 - 1
    // gives 0.00. Text that BigDecimal cannot parse throws NumberFormatException, which propagates
    // without being wrapped.
    return new BigDecimal(strLeftValue).subtract(new BigDecimal(strRightValue));
  }

  
  /**
   * Checks the operand types and returns the result types.
   * 
   * @param paIntArrLeftTypes
   * @param paIntArrRightTypes
   * @return int[]
   */
  public int[] getCheckReturnTypes(int[] paIntArrLeftTypes,  int[] paIntArrRightTypes) throws ExpressionParseException
  {
    return checkNumNumNum(this, paIntArrLeftTypes, paIntArrRightTypes);
  }

  /**
   * Level 3 sits between DivideOperator's 4 and the comparison operators' 2.
   */
  public int getPriorityLevel()
  {
    return 3;
  }
}
