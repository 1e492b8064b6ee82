/*
 * Parses the keyword nor and evaluates a logical NOR of two Boolean operands, with a short-circuit
 * path. parse recognises the keyword at the start of the remaining source or returns null. The
 * token-based eval looks at the left value and evaluates the right token only when needed. It then
 * hands both values to the two-object eval, which checks their types and computes the result.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * Logical NOR operator
 */
public class NorOperator extends AbstractInfixOperator {

  public static NorOperator parse(String str, int ln, int col, String pStrOrigSrc) throws ExpressionParseException {
    if ("nor".equals(str)) {
      NorOperator op = new NorOperator(pStrOrigSrc, ln, col);
      op.strSource = "nor";
      op.iSrcLength = 3;
      return op;
    }
    // A nor prefix counts only when the next character is neither letter nor digit, so nor) yields
    // an operator of length 3 while north gives null.
    if (str.length() > 3 && str.startsWith("nor") && !Character.isLetterOrDigit(str.charAt(3))) {
      NorOperator op = new NorOperator(pStrOrigSrc, ln, col);
      op.strSource = "nor";
      op.iSrcLength = 3;
      return op;
    }

    return null;
  }

  /**
   * Initializes object fields - only used inside of the class
   */
  public NorOperator(String pStrOrigSrc, int paIntLine, int paIntCol) {
    super(pStrOrigSrc, paIntLine, paIntCol);
  }

  /**
   * Evaluates this operator with two token as operands - only used inside of the package
   */
  @Override
  public final Object eval(Object paObjLeft, AbstractToken paTokRight, AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    if (null == paObjLeft) {
      throw new ExpressionEvaluationException(this, "left operand is null");
    } else if (!(paObjLeft instanceof Boolean)) {
      throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName() + " ; Boolean expected");
    }

    Boolean lLeft = (Boolean) paObjLeft;

    // A true left side makes NOR false regardless of the right side, so the right token is
    // skipped; the conditional here always yields FALSE.
    if (lLeft) {
      return !lLeft ? Boolean.TRUE : Boolean.FALSE;
    } else {
      // Left is false, so the right token decides the result and is evaluated only now.
      return eval(paObjLeft, paTokRight.eval(pRunEnv));
    }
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

    // Returns TRUE only when both operands are false; for example false nor true gives FALSE.
    try {
      //calculation
      return !lLeft && !lRight ? Boolean.TRUE : Boolean.FALSE;
    } catch (Exception ex) {
      //throw exception with original source code
      throw new ExpressionEvaluationException(this, ex.toString());
    }
  }

  @Override
  public final Object[] getCheckReturnTypes(Object[] paTypeArrLeft, Object[] paTypeArrRight) throws ExpressionParseException {
    return checkBoolBoolBool(this, paTypeArrLeft, paTypeArrRight);
  }

  /**
   * Return operator priority level
   */
  @Override
  public int getPriorityLevel() {
    // Shares level 1 with the other logical operators shown; != uses 2, + uses 3 and % uses 4.
    return 1;
  }

}
