/*
 * Helpers for reporting flow-file errors: complain always throws a ParserException with row and
 * column, and checkAndCutPrefixSession strips a required "session." prefix, so "session.cart"
 * becomes "cart".
 */
package de.renvavan;

import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.flowparser.ParserException;
import de.renvavan.util.StringUtil;

public class   FlowControlUtil
{
  public static void complain(String text,SourcePosition pScrPos) {
    throw new ParserException(text+" Line: "+pScrPos.getRow()+" Col: "+pScrPos.getCol());
  }

  public static String checkAndCutPrefixSession(String pStrVarName,SourcePosition pSourcePosition){
    if (!StringUtil.startsWith(pStrVarName,"session.")){
      new Exception().printStackTrace();
      complain("parameter prefix 'session.' expected: " +pStrVarName,pSourcePosition);
    }
    return StringUtil.cutLeft(pStrVarName,"session.");
  }

}
