/*
 * Parses the single-bar symbol and evaluates a logical OR of two Boolean operands. parse returns a
 * configured operator of length 1 or null. eval rejects null or non-Boolean operands with an
 * evaluation exception before computing the result. Unlike the NAND, NOR and double-bar operators
 * shown, no token-based eval overload is declared here.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * logical OR operator
 */
public class OrOperator extends AbstractInfixOperator {

  public static OrOperator parse(String str, int ln, int col, String pStrOrigSrc) throws ExpressionParseException {
    if ("|".equals(str)) {
      OrOperator op = new OrOperator(pStrOrigSrc, ln, col);
      op.strSource = "|";
      op.iSrcLength = 1;
      return op;
    }
    // A bar directly followed by another bar is refused, so || gives null here and is left to the
    // double-bar operator, while |x yields this operator.
    if (str.length() > 1 && str.startsWith("|") && str.charAt(1) != '|') {
      OrOperator op = new OrOperator(pStrOrigSrc, ln, col);
      op.strSource = "|";
      op.iSrcLength = 1;
      return op;
    }

    return null;
  }

  /**
   * Initializes object fields - only used inside of the class
   */
  public OrOperator(String pStrOrigSrc, int paIntLine, int paIntCol) {
    super(pStrOrigSrc, paIntLine, paIntCol);
  }

  /**
   * Evaluates this operator with two operand objects - only used inside of the package
   */
  @Override
  public final Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException {
    if (null == paObjLeft) {
      throw new ExpressionEvaluationException(this, "left operand is null");
    } else if (!(paObjLeft instanceof Boolean)) {
      throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; Boolean expected");
    }

    Boolean lLeft = (Boolean) paObjLeft;

    if (null == paObjRight) {
      throw new ExpressionEvaluationException(this, "right operand is null");
    } else if (!(paObjRight instanceof Boolean)) {
      throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":" + paObjRight.getClass().getName() + " ; Boolean expected");
    }

    Boolean lRight = (Boolean) paObjRight;

    // Returns FALSE only when both operands are false; true | false gives TRUE.
    try {
      //calculation
      return !lLeft && !lRight ? Boolean.FALSE : Boolean.TRUE;
    } catch (Exception ex) {
      //throw exception with original source code
      throw new ExpressionEvaluationException(this, ex.toString());
    }
  }

  @Override
  public final Object[] getCheckReturnTypes(Object[] paTypeArrLeft, Object[] paTypeArrRight) throws ExpressionParseException {
    // Parse-time type checking is delegated to the base class helper also used by the other
    // Boolean operators.
    return checkBoolBoolBool(this, paTypeArrLeft, paTypeArrRight);
  }

  /**
   * Return operator priority level - only used inside of the package
   */
  @Override
  public int getPriorityLevel() {
    return 1;
  }

}
