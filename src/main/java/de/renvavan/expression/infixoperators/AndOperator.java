/*
 * Recognizes a single ampersand as the logical AND token and evaluates it on two Boolean operands.
 * The static parse method checks the text at the current position. It either builds an operator
 * holding its position, the source text and a one-character source length, or returns null. eval
 * requires both operands to already be Boolean values and returns their conjunction as a Boolean.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class AndOperator extends AbstractInfixOperator
{
  /**
   *
   * @throws de.renvavan.expression.exceptions.ExpressionParseException
   */
  public static AndOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException
  {
    // An input that is exactly "&" matches. paStr must not be null, because any other input goes
    // on to paStr.length() below.
    if ("&".equals(paStr))
    {
      AndOperator opAndOperator = new AndOperator(paStrOriginalSource, paIntLine, paIntCol);
      opAndOperator.strSource = "&";
      opAndOperator.iSrcLength = 1;

      return opAndOperator;
    }

    // A longer input matches only when its second character is not another ampersand: "& x" yields
    // this operator with length 1, while "&&" returns null.
    if ( (paStr.length() > 1) &&
         paStr.startsWith("&") && (paStr.charAt(1) != '&'))
    {
      AndOperator opAndOperator = new AndOperator(paStrOriginalSource, paIntLine, paIntCol);
      opAndOperator.strSource = "&";
      opAndOperator.iSrcLength = 1;

      return opAndOperator;
    }

    return null;
  }

  public AndOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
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
    // The left operand is checked fully before the right one, so when both are wrong the message
    // names the left operand.
    if (paObjLeft == null)
    {
      throw new ExpressionEvaluationException(this, "left operand is null");
    }
    if (!(paObjLeft instanceof Boolean))
    {
      throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; Boolean expected");
    }
    Boolean bLeftValue = (Boolean)paObjLeft;

    if (paObjRight == null)
    {
      throw new ExpressionEvaluationException(this, "right operand is null");
    }
    if (!(paObjRight instanceof Boolean))
    {
      throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":" + paObjRight.getClass().getName() + " ; Boolean expected");
    }
    Boolean bRightValue = (Boolean)paObjRight;

    Object result = null;
    try
    {
      // Both operands are already evaluated when eval is called, so the right one is never skipped
      // here, even when the left one is false.
      result = new Boolean(bLeftValue.booleanValue() && bRightValue.booleanValue());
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
    return checkBoolBoolBool(this, paIntArrLeftTypes, paIntArrRightTypes);
  }

  /**
   * Level 1 is the lowest of the levels returned by the operators in this package.
   */
  public int getPriorityLevel()
  {
    return 1;
  }
}
