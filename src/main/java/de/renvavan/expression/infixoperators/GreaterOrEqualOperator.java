/*
 * Recognizes the greater-or-equal token in either spelling, ">=" or "=>", and compares two
 * operands with it. parse records which spelling matched, always with a length of 2. eval
 * normalizes each non-null operand, turning Booleans into their text and Numbers into BigDecimal,
 * and rejects anything not Comparable. It then passes the pair to CompareUtil.greaterEqual,
 * returns the result through Bool.get, and rethrows any exception from the comparison as an
 * ExpressionEvaluationException.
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
public class GreaterOrEqualOperator extends AbstractInfixOperator
{
  /**
   *
   * @param paStr java.lang.String
   */
  public static GreaterOrEqualOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException
  {
    // GreaterThanOperator rejects a ">" followed by "=", so ">= 3" is matched only here.
    if (paStr.startsWith(">="))
    {
      GreaterOrEqualOperator opGreaterOrEqualOperator = new GreaterOrEqualOperator(paStrOriginalSource, paIntLine, paIntCol);
      opGreaterOrEqualOperator.iSrcLength = 2;
      opGreaterOrEqualOperator.strSource = ">=";
      
      return opGreaterOrEqualOperator;
    }

    // The reversed spelling is kept as written in strSource, so the operator reports "=>" when
    // that was the source text.
    if (paStr.startsWith("=>"))
    {
      GreaterOrEqualOperator opGreaterOrEqualOperator = new GreaterOrEqualOperator(paStrOriginalSource, paIntLine, paIntCol);
      opGreaterOrEqualOperator.iSrcLength = 2;
      opGreaterOrEqualOperator.strSource = "=>";
      
      return opGreaterOrEqualOperator;
    }

    return null;
  }

  public GreaterOrEqualOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
  {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  /**
   *
   * @param paObjLeft java.lang.Object
   * @param paObjRight java.lang.Object
   */
  public Object eval(Object paObjLeft, Object paObjRight)  throws ExpressionEvaluationException
  {
    // A null operand skips conversion and is passed to CompareUtil as null; how a null orders is
    // decided there.
    if (paObjLeft != null)
    {
      if (paObjLeft instanceof Boolean)
      {
        paObjLeft = "" + paObjLeft;
      }
      else if (paObjLeft instanceof Number)
      {
        // Numbers go through their text, so an Integer 5 and a Long 5 both become BigDecimal 5
        // before they are compared.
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
      // Any exception from the comparison is wrapped below, with the exception's text as the
      // message.
      return Bool.get(CompareUtil.greaterEqual(cmpLeftValue, cmpRightValue));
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
    // The result is boolean whatever the operand types. Operands are not checked here.
    return new int[]{Types.RET_TYPE_BOOL};
  }

  /**
   * Level 2 is shared with the other comparison operators in this package.
   */
  public int getPriorityLevel()
  {
    return 2;
  }
}
