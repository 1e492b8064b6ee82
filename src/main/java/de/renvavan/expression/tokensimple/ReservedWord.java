package de.renvavan.expression.tokensimple;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * A reserved word can only be exactly matched. Like true or false. A reserved word is only recognized when it is not
 * followed by a letter or digit.<br>
 * So 'truely' is not read as the reserved word 'true'.
 * <br> Currently implemented reserved words are listed at {@link #isReservedWord}
 */
public class ReservedWord extends AbstractToken
{
   /** the result value stored as java.lang objects */
   protected Object oValue;
   /**
    * Type code returned by getCheckReturnTypes. Parse sets RET_TYPE_BOOL for Boolean values,
    * RET_TYPE_NULL for null, RET_TYPE_STRING for strings and RET_TYPE_NUM for BigDecimal values. It
    * stays RET_TYPE_UNKNOWN (0) on an instance built by the constructor alone.
    */
   protected int iRetType;

   /**
    * Checks the input string to buffer (or reserved word is found) (perhaps true or false). There are the exact strings
    * for each reserved word.
    *
    * @param pInStr
    *           the input string to check
    * @param paIntLine
    *           the line number of the token
    * @param iCurSrcCharColumnPos
    *           the column in the source code
    * @param paStrOriginalSource
    *           the whole source context
    * @return null there is anything wrong in the input string matching the syntax <br>
    *         any other there the next token bring back
    */
   static public ReservedWord parse(String pInStr, int paIntLine, int iCurSrcCharColumnPos, String paStrOriginalSource)
         throws ExpressionParseException
   {
      ReservedWord resWrd = new ReservedWord(paStrOriginalSource, paIntLine, iCurSrcCharColumnPos);

      // A word matches when the input is exactly the word, or starts with it and the next
      // character is no letter or digit. So "truely" and "true1" fail, while "true)" and "true_x"
      // match as true, since '_' is not a letter or digit. Matching is case sensitive; "True"
      // gives null.
      if ("true".equals(pInStr) || ((pInStr.length() > 4) && pInStr.startsWith("true") && Character.isLetterOrDigit(pInStr.charAt(4)) == false))
      {
         resWrd.strSource = "true";
         // Number of input characters consumed, equal to the word length.
         resWrd.iSrcLength = 4;
         // Each token gets its own Boolean instance, so compare results with equals, not ==.
         resWrd.oValue = new Boolean(true);
         resWrd.iRetType = Types.RET_TYPE_BOOL;
         return resWrd;
      }
      else if ("false".equals(pInStr) || ((pInStr.length() > 5) && pInStr.startsWith("false") && Character.isLetterOrDigit(pInStr.charAt(5)) == false))
      {
         resWrd.strSource = "false";
         resWrd.iSrcLength = 5;
         resWrd.oValue = new Boolean(false);
         resWrd.iRetType = Types.RET_TYPE_BOOL;
         return resWrd;
      }
      else if ("null".equals(pInStr) || ((pInStr.length() > 4) && pInStr.startsWith("null") && Character.isLetterOrDigit(pInStr.charAt(4)) == false))
      {
         resWrd.strSource = "null";
         resWrd.iSrcLength = 4;
         // eval returns null for this word, so the token carries no value object.
         resWrd.oValue = null;
         resWrd.iRetType = Types.RET_TYPE_NULL;
         return resWrd;
      }
      else if ("apostroph".equals(pInStr) || ((pInStr.length() > 9) && pInStr.startsWith("apostroph") && Character.isLetterOrDigit(pInStr.charAt(9)) == false))
      {
         resWrd.strSource = "apostroph";
         resWrd.iSrcLength = 9;
         // Yields the double quote character, the same value as quote.
         resWrd.oValue = "\"";
         resWrd.iRetType = Types.RET_TYPE_STRING;
         return resWrd;
      }
      else if ("quote".equals(pInStr) || ((pInStr.length() > 5) && pInStr.startsWith("quote") && Character.isLetterOrDigit(pInStr.charAt(5)) == false))
      {
         resWrd.strSource = "quote";
         resWrd.iSrcLength = 5;
         resWrd.oValue = "\"";
         resWrd.iRetType = Types.RET_TYPE_STRING;
         return resWrd;
      }
      else if ("highcomma".equals(pInStr) || ((pInStr.length() > 9) && pInStr.startsWith("highcomma") && Character.isLetterOrDigit(pInStr.charAt(9)) == false))
      {
         resWrd.strSource = "highcomma";
         resWrd.iSrcLength = 9;
         // Yields the single quote character, the same value as highComma.
         resWrd.oValue = "'";
         resWrd.iRetType = Types.RET_TYPE_STRING;
         return resWrd;
      }
      else if ("highComma".equals(pInStr) || ((pInStr.length() > 9) && pInStr.startsWith("highComma") && Character.isLetterOrDigit(pInStr.charAt(9)) == false))
      {
         resWrd.strSource = "highComma";
         resWrd.iSrcLength = 9;
         resWrd.oValue = "'";
         resWrd.iRetType = Types.RET_TYPE_STRING;
         return resWrd;
      }
      else if ("newline".equals(pInStr) || ((pInStr.length() > 7) && pInStr.startsWith("newline") && Character.isLetterOrDigit(pInStr.charAt(7)) == false))
      {
         resWrd.strSource = "newline";
         resWrd.iSrcLength = 7;
         // newline and newLine both yield a single line feed.
         resWrd.oValue = "\n";
         resWrd.iRetType = Types.RET_TYPE_STRING;
         return resWrd;
      }
      else if ("newLine".equals(pInStr) || ((pInStr.length() > 7) && pInStr.startsWith("newLine") && Character.isLetterOrDigit(pInStr.charAt(7)) == false))
      {
         resWrd.strSource = "newLine";
         resWrd.iSrcLength = 7;
         resWrd.oValue = "\n";
         resWrd.iRetType = Types.RET_TYPE_STRING;
         return resWrd;
      }
      else if ("pi".equals(pInStr) || ((pInStr.length() > 2) && pInStr.startsWith("pi") && Character.isLetterOrDigit(pInStr.charAt(2)) == false))
      {
         resWrd.strSource = "pi";
         resWrd.iSrcLength = 2;
         // BigDecimal(double) keeps the exact binary value of the double. So this carries dozens
         // of digits, not just the 16 that Math.PI prints as. The same holds for Math.E below.
         resWrd.oValue = new java.math.BigDecimal(Math.PI);
         resWrd.iRetType = Types.RET_TYPE_NUM;
         return resWrd;
      }
      else if ("PI".equals(pInStr) || ((pInStr.length() > 2) && pInStr.startsWith("PI") && Character.isLetterOrDigit(pInStr.charAt(2)) == false))
      {
         resWrd.strSource = "PI";
         resWrd.iSrcLength = 2;
         resWrd.oValue = new java.math.BigDecimal(Math.PI);
         resWrd.iRetType = Types.RET_TYPE_NUM;
         return resWrd;
      }
      else if ("euler".equals(pInStr) || ((pInStr.length() > 5) && pInStr.startsWith("euler") && Character.isLetterOrDigit(pInStr.charAt(5)) == false))
      {
         resWrd.strSource = "euler";
         resWrd.iSrcLength = 5;
         resWrd.oValue = new java.math.BigDecimal(Math.E);
         resWrd.iRetType = Types.RET_TYPE_NUM;
         return resWrd;
      }
      else if ("Euler".equals(pInStr) || ((pInStr.length() > 5) && pInStr.startsWith("Euler") && Character.isLetterOrDigit(pInStr.charAt(5)) == false))
      {
         resWrd.strSource = "Euler";
         resWrd.iSrcLength = 5;
         resWrd.oValue = new java.math.BigDecimal(Math.E);
         resWrd.iRetType = Types.RET_TYPE_NUM;
         return resWrd;
      }
      else if ("EULER".equals(pInStr) || ((pInStr.length() > 5) && pInStr.startsWith("EULER") && Character.isLetterOrDigit(pInStr.charAt(5)) == false))
      {
         resWrd.strSource = "EULER";
         resWrd.iSrcLength = 5;
         resWrd.oValue = new java.math.BigDecimal(Math.E);
         resWrd.iRetType = Types.RET_TYPE_NUM;
         return resWrd;
      }

      // No reserved word starts pInStr. An empty input also ends here without error.
      return null;
   } // parse

   /** convience constructor */
   public ReservedWord(String paStrOriginalSource, int lineNUmParam, int colNumParam)
   {
      super(paStrOriginalSource, lineNUmParam, colNumParam);
   }

   /**
    * @see de.renvavan.expression.AbstractToken#eval(de.renvavan.expression.AbstractRuntimeEnvironment)
    */
   public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException
   {
      return oValue;
   }

   /**
    * helper to search for currently implemented reserved words.
    * <ul>
    * <li>null</li>
    * <li>true</li>
    * <li>false</li>
    * <li>apostroph (is the <code>"</code>, same as quote)</li>
    * <li>quote (is the <code>"</code>, same as apostroph)</li>
    * <li>highcomma (is the <code>'</code>, same as highComma)</li>
    * <li>highComma (is the <code>'</code>, same as highcomma)</li>
    * <li>newline (is the <code>\n</code>, same as newLine)</li>
    * <li>newLine (is the <code>\n</code>, same as newline)</li>
    * <li>pi (is the 3.1415927..., same as PI)</li>
    * <li>PI (is the 3.1415927..., same as pi)</li>
    * <li>euler (is the Euler-number 2.718281828459045 the base of ln, same as Euler, EULER)</li>
    * <li>Euler (is the Euler-number 2.718281828459045 the base of ln, same as euler, EULER)</li>
    * <li>EULER (is the Euler-number 2.718281828459045 the base of ln, same as euler, Euler)</li>
    * </ul>
    *
    * @param strPa
    *           the word to search for
    * @return boolean
    */
   static public boolean isReservedWord(String strPa)
   {
      // Must list the same words as parse. Only exact whole strings count here; unlike parse,
      // input with trailing text such as "true)" returns false.
      return "true".equals(strPa) || "false".equals(strPa) || "null".equals(strPa) || "apostroph".equals(strPa) || "quote".equals(strPa) || "highcomma".equals(strPa)
            || "highComma".equals(strPa) || "newline".equals(strPa) || "newLine".equals(strPa) || "pi".equals(strPa) || "PI".equals(strPa) || "euler".equals(strPa)
            || "Euler".equals(strPa) || "EULER".equals(strPa);
   }

   public String toString()
   {
      String strRet = getClass().getName() + " srcLength: " + getSrcLength() + " value: " + oValue;
      return strRet;
   }

   /**
    * @see de.renvavan.expression.AbstractToken#organizeOperatorPriority()
    */
   public void organizeOperatorPriority()
   {
      // a simple token has nothing to organize
   }

   /**
    * @see de.renvavan.expression.AbstractToken#getCheckReturnTypes()
    */
   public int[] getCheckReturnTypes() throws ExpressionParseException
   {
      return new int[]
      { iRetType };
   }
}
