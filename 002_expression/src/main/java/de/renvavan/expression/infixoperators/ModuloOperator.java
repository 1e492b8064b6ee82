package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Modulo operator, for example: 8%3; 5 mod 2
 */
public class ModuloOperator extends AbstractInfixOperator {

  /**
   * Returns null when no match. "%" is taken as a prefix of any string. "mod" must be the whole
   * string or be followed by a character that is neither a letter nor a digit, so an identifier
   * such as "model" is not read as the operator.
   */
  public static ModuloOperator parse(String str, int ln, int col, String pStrOrigSrc) throws ExpressionParseException {
    if (str.startsWith("%")) {
      ModuloOperator op = new ModuloOperator(pStrOrigSrc, ln, col);
      op.strSource = "%";
      op.iSrcLength = 1;
      return op;
    }
    if ("mod".equals(str)) {
      ModuloOperator op = new ModuloOperator(pStrOrigSrc, ln, col);
      op.strSource = "mod";
      op.iSrcLength = 3;
      return op;
    }
    if (str.length() > 3 && str.startsWith("mod") && !Character.isLetterOrDigit(str.charAt(3))) {
      ModuloOperator op = new ModuloOperator(pStrOrigSrc, ln, col);
      op.strSource = "mod";
      op.iSrcLength = 3;
      return op;
    }

    return null;
  }

  /**
   * Initializes object fields - only used inside of the class
   */
  public ModuloOperator(String pStrOrigSrc, int paIntLine, int paIntCol) {
    super(pStrOrigSrc, paIntLine, paIntCol);
  }

  /**
   * Evaluates this object on two operand objects - only used inside of the package
   */
  @Override
  public final Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException {
    if (null == paObjLeft) {
      throw new ExpressionEvaluationException(this, "left operand is null");
    } else if (!(paObjLeft instanceof Number)) {
      throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; BigDecimal expected");
    }

    // Operands are read through their string form so any Number subclass can be parsed as
    // BigDecimal and as double.
    String lLeft = "" + paObjLeft;

    if (null == paObjRight) {
      throw new ExpressionEvaluationException(this, "right operand is null");
    } else if (!(paObjRight instanceof Number)) {
      throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":" + paObjRight.getClass().getName() + " ; BigDecimal expected");
    }

    String lRight = "" + paObjRight;

    //check for divide by zero
    if (new BigDecimal(lRight).compareTo(new BigDecimal(0)) == 0) {
      throw new ExpressionEvaluationException(this, "divide by zero");
    }

    // The remainder is computed exactly in BigDecimal. For
    // example, 8 % 3 gives 2 and -8 % 3 gives -2, because the sign follows the left operand.
    try {
      //calculation
      return new BigDecimal(lLeft).remainder(new BigDecimal(lRight));
    } catch (Exception ex) {
      //throw exception with original source code
      throw new ExpressionEvaluationException(this, "" + ex);
    }
  }

  @Override
  public final Object[] getCheckReturnTypes(Object[] paIntArrLeft, Object[] paIntArrRight) throws ExpressionParseException {
    return checkNumNumNum(this, paIntArrLeft, paIntArrRight);
  }

  /**
   * Return operator priority level - only used inside of the package
   */
  @Override
  public int getPriorityLevel() {
    // Level 4 is above the 3 of PlusOperator and the 1 of the logical operators in this package.
    return 4;
  }

}
