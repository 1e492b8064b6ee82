package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.util.CompareUtil;

import java.math.BigDecimal;

/**
 * Not equal operator - compares two objects and returns Boolean result
 */
public class NotEqualOperator extends AbstractInfixOperator {

  /**
   * Returns null when no match. "!=" and "<>" are matched as prefixes without checking the next
   * character. Both forms consume 2 characters.
   */
  public static NotEqualOperator parse(String str, int ln, int col, String pStrOrigSrc) throws ExpressionParseException {
    if (str.startsWith("!=")) {
      NotEqualOperator op = new NotEqualOperator(pStrOrigSrc, ln, col);
      op.iSrcLength = 2;
      op.strSource = "!=";
      return op;
    } else if (str.startsWith("<>")) {
      NotEqualOperator op = new NotEqualOperator(pStrOrigSrc, ln, col);
      op.iSrcLength = 2;
      op.strSource = "<>";
      return op;
    }

    return null;
  }

  /**
   * Initializes object fields - only used inside of the class
   */
  public NotEqualOperator(String pStrOrigSrc, int paIntLine, int paIntCol) {
    super(pStrOrigSrc, paIntLine, paIntCol);
  }

  /**
   * Evaluates this object on two operand objects - only used inside of the package
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public final Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException {
    //if both values are null, then they are equal
    if (null == paObjLeft || null == paObjRight) {
      // Null does not raise an error here. Two nulls count as equal, giving FALSE; exactly one
      // null gives TRUE.
      if (null == paObjLeft && null == paObjRight) {
        return Boolean.FALSE;
      } else {
        return Boolean.TRUE;
      }
    }

    // A Boolean is compared by its string form. Any Number is turned into a BigDecimal, so numbers
    // of different Number classes reach CompareUtil as one type.
    if (paObjLeft instanceof Boolean) {
      paObjLeft = "" + paObjLeft;
    } else if (paObjLeft instanceof Number) {
      paObjLeft = new BigDecimal("" + paObjLeft);
    } else if (!(paObjLeft instanceof Comparable)) {
      throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; Comparable expected");
    }

    Comparable lLeft = (Comparable) paObjLeft;

    if (paObjRight instanceof Boolean) {
      paObjRight = "" + paObjRight;
    } else if (paObjRight instanceof Number) {
      paObjRight = new BigDecimal("" + paObjRight);
    } else if (!(paObjRight instanceof Comparable)) {
      throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":" + paObjRight.getClass().getName() + " ; Comparable expected");
    }

    Comparable lRight = (Comparable) paObjRight;

    try {
      //calculation
      return CompareUtil.notEquals(lLeft, lRight) ? Boolean.TRUE : Boolean.FALSE;
    } catch (Exception ex) {
      //throw exception with original source code
      throw new ExpressionEvaluationException(this, ex.toString());
    }
  }

  @Override
  public final Object[] getCheckReturnTypes(Object[] paTypeArrLeft, Object[] paTypeArrRight) throws ExpressionParseException {
    // The result type is always Boolean, and operand types are not checked at parse time.
    return new Object[] {Boolean.class};
  }

  /**
   * Return operator priority level - only used inside of the package
   */
  @Override
  public int getPriorityLevel() {
    // Level 2 is below the arithmetic levels 3 and 4 and above the logical level 1.
    return 2;
  }

}
