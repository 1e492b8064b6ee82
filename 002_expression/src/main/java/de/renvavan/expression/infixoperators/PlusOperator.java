/*
 * Parses the + symbol and evaluates it as numeric addition or string concatenation, depending on
 * the left operand. parse returns a configured operator of length 1 or null. getCheckReturnTypes
 * predicts the result type at parse time from the operand types, and eval makes the same
 * left-operand-driven choice at run time.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * + operator
 */
public class PlusOperator extends AbstractInfixOperator {

  public static PlusOperator parse(String str, int ln, int col, String pStrOrigSrc) throws ExpressionParseException {

    // The operator is built before the match tests and is simply dropped when neither test
    // succeeds and null is returned.
    PlusOperator op = new PlusOperator(pStrOrigSrc, ln, col);
    op.strSource = "+";
    op.iSrcLength = 1;
    if ("+".equals(str)) {
      return op;
    }
    // A plus directly followed by another plus is refused, so ++ yields null.
    if (str.length() > 1 && str.startsWith("+") && str.charAt(1) != '+') {
      return op;
    }

    return null;
  }

  /**
   * Initializes object fields - only used inside of the class
   */
  public PlusOperator(String pStrOrigSrc, int paIntLine, int paIntCol) {
    super(pStrOrigSrc, paIntLine, paIntCol);
  }

  /**
   * Evaluates this object on two operand objects - only used inside of the package
   */
  @Override
  public final Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException {
    if (null == paObjLeft) {
      throw new ExpressionEvaluationException(this, "left operand is null");
    } else if (paObjLeft instanceof Number) {
      //numeric type
      String lLeft = "" + paObjLeft;

      if (null == paObjRight) {
        throw new ExpressionEvaluationException(this, "right operand is null");
      } else if (!(paObjRight instanceof Number)) {
        throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":" + paObjRight.getClass().getName() + " ; BigDecimal expected");
      }

      // Both numbers go through their string form into BigDecimal, so mixed Number types add
      // exactly; for example 2 and 0.5 give 2.5.
      String lRight = "" + paObjRight;

      //calculation
      return new BigDecimal(lLeft).add(new BigDecimal(lRight));
    } else if (paObjLeft instanceof String) {
      //join strings
      String lLeft = "" + paObjLeft;
      // The right value is appended through string concatenation with no type check, so a right
      // null becomes the text null and a plus 1 gives a1.
      String lRight = "" + paObjRight;

      return lLeft + lRight;
    }

    throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; BigDecimal or String expected");
  }

  @Override
  public final Object[] getCheckReturnTypes(Object[] pTypArrLeft, Object[] pTypArrRight) throws ExpressionParseException {
    // The String test runs before the Number test, so a left type that passes both is typed as
    // String only, and string joining places no demand on the right type.
    if (Types.contentsUnknown(pTypArrLeft)) {
      //unknown types
      return new Object[] {Number.class, String.class};
    } else if (Types.isInOrUnknown(String.class, pTypArrLeft)) {
      //join strings
      return new Object[] {String.class};
    } else if (Types.isInOrUnknown(Number.class, pTypArrLeft)) {
      //both must be numeric
      if (!Types.isInOrUnknown(Number.class, pTypArrRight)) {
        throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "numeric type for right value expected");
      }
      return new Object[] {Number.class};
    }
    throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "numeric or string type expected");
  }

  /**
   * Return operator priority level - only used inside of the package
   */
  @Override
  public int getPriorityLevel() {
    return 3;
  }

}
