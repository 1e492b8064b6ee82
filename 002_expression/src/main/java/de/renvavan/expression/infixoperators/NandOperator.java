/*
 * Parses the keyword nand and evaluates a logical NAND of two Boolean operands, with a
 * short-circuit path. The static parse method returns a configured operator or null. The
 * token-based eval checks the left value first and evaluates the right token only when the result
 * still depends on it. It then delegates to the two-object eval, which does the type checks and
 * the actual calculation.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * logical NAND operator
 */
public class NandOperator extends AbstractInfixOperator {

  /**
   * Matches when the input is exactly nand, or when nand is followed by a character that is
   * neither letter nor digit. So nand( or nand followed by a space gives an operator of length 4,
   * while nandx or nand1 gives null and leaves the word to other parsers.
   */
  public static NandOperator parse(String str, int ln, int col, String pStrOrigSrc) throws ExpressionParseException {
    if ("nand".equals(str)) {
      NandOperator op = new NandOperator(pStrOrigSrc, ln, col);
      op.strSource = "nand";
      op.iSrcLength = 4;
      return op;
    }
    if (str.length() > 4 && str.startsWith("nand") && !Character.isLetterOrDigit(str.charAt(4))) {
      NandOperator op = new NandOperator(pStrOrigSrc, ln, col);
      op.strSource = "nand";
      op.iSrcLength = 4;
      return op;
    }

    return null;
  }

  /**
   * Initializes object fields - only used inside of the class
   */
  public NandOperator(String pStrOrigSrc, int paIntLine, int paIntCol) {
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
    // A false left side makes the result TRUE whatever the right side is, so the right token is
    // never evaluated; in this branch the conditional always yields TRUE.
    if (!lLeft) {
      return !lLeft ? Boolean.TRUE : Boolean.FALSE;
    } else {
      // Left is true, so the result depends on the right token; it is evaluated only now, and both
      // values go through the full type checks of the two-object eval.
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

    // Returns FALSE only when both operands are true; for example true nand false gives TRUE.
    try {
      //calculation
      return lLeft && lRight ? Boolean.FALSE : Boolean.TRUE;
    } catch (Exception ex) {
      //throw exception with original source code
      throw new ExpressionEvaluationException(this, "" + ex);
    }
  }

  @Override
  public final Object[] getCheckReturnTypes(Object[] paTypeArrLeft, Object[] paTypeArrRight) throws ExpressionParseException {
    return checkBoolBoolBool(this, paTypeArrLeft, paTypeArrRight);
  }

  /**
   * Return operator priority level - only used inside of the package
   */
  @Override
  public int getPriorityLevel() {
    // Shares level 1 with the NOR, OR and double-bar OR operators; != uses 2, + uses 3 and % uses
    // 4.
    return 1;
  }

}
