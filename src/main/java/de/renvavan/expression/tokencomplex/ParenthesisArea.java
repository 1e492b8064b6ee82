/*
 * Parses a parenthesized sub-expression and delegates evaluation, priority arrangement and
 * return-type checking to the inner expression. parse returns null when the text does not start
 * with '(', consumes whitespace and comments after '(' and before ')', and throws when the closing
 * bracket is missing.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.ParserUtil;

/**
 * Token for a parenthesized expression. Its value is the value of the inner expression; an
 * empty "()" gives null.
 */
public class ParenthesisArea extends AbstractToken {

  protected Expression innerExp;

  public static ParenthesisArea parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
          throws ExpressionParseException {

    ParenthesisArea parenthArea = new ParenthesisArea(paStrOriginalSource, paIntLine, paIntCol);

    // A null result, not an exception, tells the caller that this token kind does not apply here.
    if ((paStr.length() <= 0) || (paStr.charAt(0) != '(')) {
      return null;
    }
    int iRun = 1;

    int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
    iRun += iWhites;

    // When ')' follows directly after optional whitespace, as in "()", the inner parse is skipped
    // and innerExp stays null: the area then gives null.
    if ((iRun >= paStr.length()) || (paStr.charAt(iRun) != ')')) {

      // The inner column is offset by iRun so errors point at the inner text; for "( a )" the
      // inner parse starts at paIntCol + 2.
      parenthArea.innerExp = Expression.parseEasy(paStr.substring(iRun), paIntLine, paIntCol + iRun, paStrOriginalSource);
      iRun += parenthArea.innerExp.getSrcLength();

      iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
      iRun += iWhites;

      if ((iRun >= paStr.length()) || (paStr.charAt(iRun) != ')')) {
        throw new ExpressionParseException(paIntLine, iRun, paStr, "')' expected");
      }
    }
    // Consumes the ')' found in either branch; for "( a )" the source length becomes 5.
    iRun++;

    parenthArea.strSource = paStr.substring(0, iRun);
    parenthArea.iSrcLength = iRun;

    return parenthArea;
  }

  public ParenthesisArea(String paStrOriginalSource, int paIntLine, int paIntCol) {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {

    return innerExp == null ? null : innerExp.eval(paRunEnv);
  }

  public String toString() {

    String strRet = this.getClass().getName() + " srcLength: " + this.getSrcLength() + " source: " + this.getSource() + "\n"
            + "inner expression: " + innerExp;

    return strRet;
  }

  public void organizeOperatorPriority() {
    if (innerExp != null) innerExp.organizeOperatorPriority();
  }

  public int[] getCheckReturnTypes() throws ExpressionParseException {
    // An empty area reports the null type, matching the null that eval gives.
    return innerExp == null ? new int[] { Types.RET_TYPE_NULL } : innerExp.getCheckReturnTypes();
  }

}
