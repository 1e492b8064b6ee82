/*
 * Recognizes a single slash as the division token and divides two numeric operands as BigDecimal
 * values. parse returns a configured operator when the text at the current position starts with
 * one slash, and null otherwise. eval converts each Number through its string form into BigDecimal
 * and gives the quotient six decimal places.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class DivideOperator extends AbstractInfixOperator
{
  public static DivideOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException
  {
    // The operator is built before the text is tested; when nothing matches it is dropped and null
    // is returned.
    DivideOperator opDivideOperator = new DivideOperator(paStrOriginalSource, paIntLine, paIntCol);
    opDivideOperator.strSource = "/";
    opDivideOperator.iSrcLength = 1;

    if ("/".equals(paStr))
    {
      return opDivideOperator;
    }

    // A second slash, as in "//", makes this test fail so that null is returned.
    if ( (paStr.length() > 1) &&
         paStr.startsWith("/") && (paStr.charAt(1) != '/'))
    {
      return opDivideOperator;
    }

    return null;
  }

  public DivideOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
  {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  /**
   *
   * @param paObjLeft java.lang.Object
   * @param paObjRight java.lang.Object
   * @throws de.renvavan.expression.exceptions.ExpressionEvaluationException
   * @return java.lang.Object
   */
  public Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException
  {
    if (paObjLeft == null)
    {
      throw new ExpressionEvaluationException(this, "left operand is null");
    }
    if (!(paObjLeft instanceof Number))
    {
      throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; BigDecimal expected");
    }
    // Operands become BigDecimal through their text, so an Integer 7 becomes "7" and a Double
    // keeps whatever digits its toString prints.
    String strLeftValue = "" + paObjLeft;

    if (paObjRight == null)
    {
      throw new ExpressionEvaluationException(this, "right operand is null");
    }
    if (!(paObjRight instanceof Number))
    {
      throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":" + paObjRight.getClass().getName() + " ; BigDecimal expected");
    }
    String strRightValue = "" + paObjRight;

    Object result = null;
    try
    {
      // The dividend is scaled to six places first, and this divide overload keeps that scale with
      // half-even rounding: 1 / 3 gives 1.000000 / 3 = 0.333333, and 2 / 3 gives 0.666667. A zero
      // divisor or unparsable text throws, and the exception is wrapped below.
      result = new BigDecimal(strLeftValue).setScale(6, BigDecimal.ROUND_HALF_EVEN).divide(new BigDecimal(strRightValue), BigDecimal.ROUND_HALF_EVEN);
    }
    catch (Exception e)
    {
      throw new ExpressionEvaluationException(this, "" + e);
    }

    return result;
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
   * Level 4 is above MinusOperator's 3 and AndOperator's 1.
   */
  public int getPriorityLevel()
  {
    return 4;
  }
}
