/*
 * Parses and evaluates a statement made of a variable, an assignment operator and an expression.
 * parse reads the three parts left to right and skips whitespace and comments between them. It
 * returns null when the text does not begin with a variable name followed by an assignment
 * operator, so a caller can try another token kind. eval computes the right-hand value first, then
 * hands the variable token itself to the operator, which performs the store and gives the result.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.assignmentoperators.AbstractAssignmentOperator;
import de.renvavan.expression.exceptions.BreakSequenceException;
import de.renvavan.expression.exceptions.ContinueSequenceException;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.ParserUtil;

public class Assignment extends AbstractToken {

  protected VariableName variable;

  protected AbstractAssignmentOperator operator;

  protected Expression expression;

  public static Assignment parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
          throws ExpressionParseException {

    Assignment assmt = new Assignment(paStrOriginalSource, paIntLine, paIntCol);

    int iRun = 0;

    VariableName varName = VariableName.parse(paStr, paIntLine, paIntCol, paStrOriginalSource);
    if (varName == null) {
      return null;
    }
    iRun += varName.getSrcLength();
    int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
    iRun += iWhites;

    // Each sub-token gets paIntCol plus the characters consumed so far as its column, so its
    // errors point at its own start in the line.
    AbstractAssignmentOperator assOperator = AbstractAssignmentOperator.parseAssignmentOperator(paStr.substring(iRun), paIntLine, iRun
            + paIntCol, paStrOriginalSource);
    if (assOperator == null) {
      return null;
    }
    iRun += assOperator.getSrcLength();
    iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
    iRun += iWhites;

    Expression expr = Expression.parseEasy(paStr.substring(iRun), paIntLine, iRun + paIntCol, paStrOriginalSource);
    iRun += expr.getSrcLength();
    if (expr == null) {
      return null;
    }

    // Trailing whitespace and comments after the expression become part of this token's source and
    // length, so the caller resumes at the next real character.
    if (iRun < paStr.length()) {
      iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
      iRun += iWhites;
    }

    assmt.variable = varName;
    assmt.operator = assOperator;
    assmt.expression = expr;

    assmt.strSource = paStr.substring(0, iRun);
    assmt.iSrcLength = iRun;

    return assmt;
  }

  public Assignment(String paStrOriginalSource, int paIntLine, int paIntCol) {
    super(paStrOriginalSource, paIntLine, paIntCol);

  }

  public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {

    Object retValue = null;
    try {

      Object setValue = expression.eval(paRunEnv);

      // The operator receives the VariableName token rather than the variable's current value, so
      // it can address the variable, including an indexed element, through that token.
      retValue = operator.eval(variable, setValue, paRunEnv);

    } catch (BreakSequenceException | ContinueSequenceException e) {
      throw e;
    } catch (Exception e) {

      throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + e);
    }

    return retValue;
  }

  public String toString() {
    String strRet = this.getClass().getName() + " srcLength: " + this.getSrcLength() + " source: " + this.getSource() + "\n"
            + " variable: " + this.variable + " operator: " + operator + " expression: " + this.expression;

    return strRet;
  }

  public void organizeOperatorPriority() {
    expression.organizeOperatorPriority();
  }

  public int[] getCheckReturnTypes() throws ExpressionParseException {
    return new int[] { Types.RET_TYPE_UNKNOWN };
  }

}
