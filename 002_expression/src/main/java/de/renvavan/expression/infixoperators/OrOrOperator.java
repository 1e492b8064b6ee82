/*
 * Parses the symbol || or the keyword or and evaluates a short-circuit logical OR of two Boolean
 * operands. parse tries the symbol first, then the keyword, and returns null when neither is at
 * the start of the input. The token-based eval inspects the left value and evaluates the right
 * token only when the left is false. The two-object eval performs the type checks and the
 * calculation.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * Logical OR operator
 */
public class OrOrOperator extends AbstractInfixOperator {

  public static OrOrOperator parse(String str, int ln, int col, String pStrOrigSrc) throws ExpressionParseException {
    // Any input starting with || matches regardless of what follows, unlike the single-bar
    // operator, which refuses a second bar.
    if (str.startsWith("||")) {
      OrOrOperator op = new OrOrOperator(pStrOrigSrc, ln, col);
      op.strSource = "||";
      op.iSrcLength = 2;
      return op;
    }
    if ("or".equals(str)) {
      OrOrOperator op = new OrOrOperator(pStrOrigSrc, ln, col);
      op.strSource = "or";
      op.iSrcLength = 2;
      return op;
    }
    // The keyword prefix matches only before a character that is neither letter nor digit, so or(
    // gives an operator of length 2 while order or or2 gives null.
    if (str.length() > 2 && str.startsWith("or") && !Character.isLetterOrDigit(str.charAt(2))) {
      OrOrOperator op = new OrOrOperator(pStrOrigSrc, ln, col);
      op.strSource = "or";
      op.iSrcLength = 2;
      return op;
    }

    return null;
  }

  /**
   * Initializes object fields - only used inside of the class
   */
  public OrOrOperator(String pStrOrigSrc, int paIntLine, int paIntCol) {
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

    // A true left side decides the result, so the left Boolean object is returned as is and the
    // right token is never evaluated; for example, true or x leaves x unevaluated.
    if (lLeft) {
      return lLeft;
    } else {
      // Left is false, so the right token is evaluated, and both values are checked again by the
      // two-object eval.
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
