/*
 * Parses a brace-delimited block of expressions separated by semicolons and evaluates them in
 * order, giving the value of the last one. parse collects each expression into expList and
 * requires a closing '}'. eval walks the list and checks a global timeout before each step. Break
 * and continue signals thrown by inner expressions steer the loop: break ends it with the signal's
 * cargo as the result, and continue restarts it from the first expression.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.BreakSequenceException;
import de.renvavan.expression.exceptions.ContinueSequenceException;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.ExpressionArrayList;
import de.renvavan.expression.util.ParserUtil;
import de.renvavan.expression.util.TimeOut;

public class Sequence extends AbstractToken {

  /**
   * Expressions in source order; empty for "{}" or a block of only semicolons, in which case eval
   * returns null.
   */
  protected ExpressionArrayList expList = new ExpressionArrayList();

  public static Sequence parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException {

    Sequence sequ = new Sequence(paStrOriginalSource, paIntLine, paIntCol);

    int iRun = 0;
    if ((iRun >= paStr.length()) || (paStr.charAt(iRun) != '{')) {
      return null;
    }
    iRun++;
    int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
    iRun += iWhites;

    boolean bClosed = false;
    while (iRun < paStr.length()) {

      if ((iRun < paStr.length()) && (paStr.charAt(iRun) == '}')) {
        iRun++;
        bClosed = true;
        break;
      }

      // Stray or repeated semicolons are skipped, so "{;;a}" holds one expression.
      if (paStr.charAt(iRun) == ';') {
        iRun++;
        iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
        iRun += iWhites;
        continue;
      }

      sequ.expList.add(Expression.parseEasy(paStr.substring(iRun), paIntLine, iRun + paIntCol, paStrOriginalSource));
      iRun += sequ.expList.tail().getSrcLength();

      iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
      iRun += iWhites;

      // After an expression only ';' or '}' may follow; for "{a; b}" the first pass stops at ';',
      // the second at '}'.
      if ((iRun < paStr.length()) && (paStr.charAt(iRun) == ';')) {
        iRun++;

        if (iRun < paStr.length()) {
          iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
          iRun += iWhites;
        }
      } else if ((iRun >= paStr.length()) || (paStr.charAt(iRun) != '}')) {
        throw new ExpressionParseException(paIntLine, paIntCol + iRun, paStrOriginalSource,
                "right curly bracket '}' or semicolon ';' expected");
      } else {
        iRun++;
        bClosed = true;
        break;
      }
    }

    // The loop also ends when the text runs out, which leaves bClosed false, as for "{a;".
    if (!bClosed) {
      throw new ExpressionParseException(paIntLine, paIntCol + iRun, paStrOriginalSource,
              "right curly bracket '}' expected");
    }

    sequ.strSource = paStr.substring(0, iRun);
    sequ.iSrcLength = iRun;

    return sequ;
  }

  public Sequence(String paStrOriginalSource, int paIntLine, int paIntCol) {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {

    Object retObject = null;

    for (int i = 0; i < expList.size(); i++) {

      // Checked on every pass, including passes restarted by continue, so a block that is
      // restarted again and again still ends with this error once TimeOut reports expiry.
      if (TimeOut.isTimeOut()) {
        throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "expression timed out");
      }

      Expression subExp = expList.get(i);
      try {

        retObject = subExp.eval(paRunEnv);
      } catch (BreakSequenceException brSeqExc) {
        retObject = brSeqExc.getCargoObject();
        break;
      } catch (ContinueSequenceException ctSeqExc) {
        // Continue jumps back to the first expression, not the next one, so the block acts as a
        // loop; retObject keeps the value from the previous pass.
        i = -1; // will be incremented to 0 by the for statement
      }
    }

    return retObject;
  }

  public String toString() {

    String strRet = this.getClass().getName() + " srcLength: " + this.getSrcLength() + " source: " + this.getSource() + "\n"
            + "expression list: " + this.expList;

    return strRet;
  }

  public void organizeOperatorPriority() {
    for (int i = 0; i < expList.size(); i++) {
      expList.get(i).organizeOperatorPriority();
    }
  }

  public int[] getCheckReturnTypes() throws ExpressionParseException {
    return new int[] { Types.RET_TYPE_UNKNOWN };
  }

}
