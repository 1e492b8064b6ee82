/*
 * Scans a dotted Java identifier from the start of the input and turns it into a token that names
 * a class. Reserved words, infix operators and prefix/postfix operators are rejected. Trailing
 * whitespace and comments are added to the source length but not to the name. Evaluation loads the
 * class by that name, and set stores a runtime variable under the same name. The token always
 * reports itself as constant, and its constant value is the loaded class.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.infixoperators.AbstractInfixOperator;
import de.renvavan.expression.prepostfixoperators.AbstractPrePostfixOperator;
import de.renvavan.expression.tokensimple.ReservedWord;
import de.renvavan.expression.util.ParserUtil;

public class ClassName extends AbstractToken {

  String className;

  /** creates and returns an ClassName or null */
  public static ClassName parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
      throws ExpressionParseException {
    int iRun;
    ClassName className = new ClassName(paStrOriginalSource, paIntLine, paIntCol);

    // identifier must start with "java identifier start"
    if (!Character.isJavaIdentifierStart(paStr.charAt(0))) {
      // A null result means no class name starts here.
      return null;
    }

    // text aufsammeln bis whites, comment, ",", exit or enter
    for (iRun = 1; iRun < paStr.length(); iRun++) {
      // A dot is accepted only when an identifier-start character follows it. For "Float.MAX_VALUE
      // + 1" the loop stops at the space with iRun 15, so the name is "Float.MAX_VALUE".
      char cTmp = paStr.charAt(iRun);
      // java lang Float.MAX_VALUE
      if (!(Character.isJavaIdentifierPart(cTmp)
          || (cTmp == '.' && (iRun < paStr.length() - 1) && Character.isJavaIdentifierStart(paStr.charAt(iRun + 1))))) {
        break;
      }
    }

    // The bare name is kept in className; strSource is widened later to cover trailing whitespace.
    className.strSource = paStr.substring(0, iRun);
    className.className = paStr.substring(0, iRun);
    className.iSrcLength = iRun;

    // reserved?
    if (ReservedWord.isReservedWord(className.getSource())) {
      // The check runs on the whole dotted text, so a single word that matches a reserved word is
      // rejected outright.
      throw new ExpressionParseException(paIntLine, paIntCol, paStr,
          className.getSource() + " is an reserved word");
    }

    // test for operator
    if (AbstractInfixOperator.isOperator(className.getSource())) {
      throw new ExpressionParseException(paIntLine, paIntCol, paStr,
          className.getSource() + " is an infix operator");
    }

    // test for prefix-operator
    if (AbstractPrePostfixOperator.isOperator(className.getSource())) {
      throw new ExpressionParseException(paIntLine, paIntCol, paStr,
          className.getSource() + " is an prefix operator");
    }

    // weitermachen bis whites + comments zuende
    iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));

    // The source length now includes the skipped whitespace and comments, so the caller advances
    // past them while className stays without them.
    className.strSource = paStr.substring(0, iRun);
    className.iSrcLength = iRun;

    return className;
  }

  public ClassName(String paStrOriginalSource, int paIntLine, int paIntCol) {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  @Override
  public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    try {
      // Loads the class by its binary name. Any failure, for example ClassNotFoundException, is
      // wrapped with this token's position.
      return Class.forName(className);
    } catch (Exception e) {
      throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + e);
    }
  }

  public String toString() {
    String strRet = "" + getClass().getName() + " srcLength: " + getSrcLength() + " class name: " + getSource();
    return strRet;
  }

  public final int[] getCheckReturnTypes() throws ExpressionParseException {
    return new int[] { Types.RET_TYPE_UNKNOWN };
  }

  @Override
  public final void organizeOperatorPriority() {
    // no sub-expression
  }

  public void set(AbstractRuntimeEnvironment pRunEnv, Object paObjValue) throws ExpressionEvaluationException {
    // Assigning to this token stores the value as a runtime variable named by the text and leaves
    // the class itself untouched.
    pRunEnv.setVariable(className, paObjValue);
  }


  public final boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    // Returns true even when the class cannot be loaded, so a later getConstVal call can still
    // throw.
    return true;
  }

  public final Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    return eval(pRunEnv);
  }

}
