/*
 * Evaluates an assignment node. The right-hand expression is computed first, the destination token
 * is treated as an Assignable, and the assignment operator receives both and decides what is
 * stored and what is returned. Operator-priority organization and type checks run over both sides.
 * Constness and the constant value come only from the right-hand expression.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.Expression;
import de.renvavan.expression.assignmentoperators.AbstractAssignmentOperator;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class Assignment extends AbstractToken {

  public AbstractToken destinationSubExpression;
  public AbstractAssignmentOperator operator;
  public Expression expression;

  public Assignment(String paStrOriginalSource, int paIntLine, int paIntCol) {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  @Override
  public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    try {
      // The value is computed before the destination is touched, so the operator always receives a
      // finished value.
      Object setValue = expression.eval(pRunEnv);

      // evaluate destination
      Assignable assignable = (Assignable) destinationSubExpression;

      Object retValue = operator.eval(assignable, setValue, pRunEnv);

      return retValue;
    } catch (ExpressionEvaluationException e) {
      // Rethrown unchanged so the line and column reported by the inner token are kept.
      throw e;
    } catch (Exception e) {
      // Any other failure is wrapped with this token's position, for example a ClassCastException
      // when the destination is not Assignable.
      throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + e);
    }

  }

  public String toString() {
    String strRet = "" + getClass().getName() + " srcLength: " + getSrcLength() + " source: " + getSource() + "\n"
        + " destination: " + destinationSubExpression + " operator: " + operator + " expression: " + expression;
    return strRet;
  }

  @Override
  public final void organizeOperatorPriority() {
    destinationSubExpression.organizeOperatorPriority(); // e.g. dolar expression "x = ${var2}" is valid
    expression.organizeOperatorPriority();
  }

  @Override
  public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
    // The destination is only checked for errors; its types are discarded and the result types are
    // those of the right-hand expression.
    destinationSubExpression.getCheckReturnTypes(pRunEnv);
    return expression.getCheckReturnTypes(pRunEnv);
  }

  @Override
  public final boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    // The destination is ignored here, so an assignment of a constant counts as constant.
    return expression.isConst(pRunEnv);
  }

  @Override
  public final Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    return expression.getConstVal(pRunEnv);
  }
}
