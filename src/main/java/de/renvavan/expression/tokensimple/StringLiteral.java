package de.renvavan.expression.tokensimple;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * A string literal is enclosed either in "apostroph" (<code>&quot;</code>) or 'highcomma' (<code>&#x27;</code>)
 * characters. Backslash escape sequences inside the string are decoded.
 */
public class StringLiteral extends AbstractToken
{
   /** the decoded content of the string literal */
   protected String strContent;

   /**
    * Checks the input string. Three situations are to check: <ul> <li> valid string starting with a
    * <code>&quot;</code></li> <li> valid string starting with a <code>&#x27;</code></li> <li> no string start, null is
    * returned </li> </ul> A missing string end throws a parse error.
    *
    * @param paStr
    *           the string to check
    * @param paIntLine
    *           the line number of the token
    * @param iCurSrcCharColumnPos
    *           the position in the line
    * @param paStrOriginalSource
    *           the whole source context
    * @return null there is anything wrong in the input string matching the syntax <br>
    *         any other there the next token bring back
    * @throws ExpressionParseException
    *            in case of a parse error
    */
   static public StringLiteral parse(String paStr, int paIntLine, int iCurSrcCharColumnPos, String paStrOriginalSource)
         throws ExpressionParseException
   {
      boolean bUseHighComma = false;

      // determine the string type at first
      if (paStr.charAt(0) == '"')
         bUseHighComma = false;
      else if (paStr.startsWith("'"))
         bUseHighComma = true;
      else
         return null;

      StringLiteral strLit = new StringLiteral(paStrOriginalSource, paIntLine, iCurSrcCharColumnPos);

      int iRun;
      char cTmp;

      // search for ending quote
      for (iRun = 1; iRun < paStr.length(); iRun++)
      {
         cTmp = paStr.charAt(iRun);

         // A '"' preceded by an odd number of backslashes is skipped in either kind of string, so
         // \" never closes the literal. A single quote cannot be escaped this way: in 'a\' the
         // second ' ends the string, and decoding the content a\ fails.
         int iBack = 0;
         while (iRun - 1 - iBack > 0 && paStr.charAt(iRun - 1 - iBack) == '\\')
            iBack++;
         if (cTmp == '"' && iBack % 2 == 1)
         {
            continue;
         }

         // && binds tighter than ||, so this matches only the quote that opened the string. The
         // other kind of quote is plain content, for example "it's".
         if (cTmp == '"' && bUseHighComma == false || (cTmp == '\''
               && bUseHighComma == true))
         {
            // end of the string found
            strLit.strSource = paStr.substring(0, iRun + 1);
            strLit.iSrcLength = iRun + 1;
            // strSource and iSrcLength include both quotes; the content excludes them and is
            // decoded.
            strLit.strContent = decodeString(paStr.substring(1, iRun));

            return strLit;
         }
      } // forRun

      // Reached when the input ends before the closing quote. The column points at the opening
      // quote.
      throw new ExpressionParseException(paIntLine, iCurSrcCharColumnPos, paStrOriginalSource, "no " + (bUseHighComma ? "highcomma '" : "apostroph \"") + " at end of string");
   }

   /**
    * Decodes a string. It looks for the special characters staring with a backslach.
    * <ul>
    * <li>\n - line feed \n</li>
    * <li>\r - carriage return \r</li>
    * <li>\b - backspace \b</li>
    * <li>\\ - backslash \\</li>
    * <li>\t - the horizontal tabulator character \t</li>
    * <li>\" - the apostroph character \"</li>
    * </ul>
    *
    * @param paStr
    *           String to decode
    * @return the decoded string
    * @throws ExpressionParseException
    *            the expression parse exception
    */
   private static String decodeString(String paStr) throws ExpressionParseException
   {
      StringBuffer sb = new StringBuffer();
      char cTmp;

      for (int i = 0; i < paStr.length(); i++)
      {
         cTmp = paStr.charAt(i);

         if (cTmp != '\\')
            sb.append(cTmp);
         else
         {
            i++;
            // A backslash as the last content character has nothing to escape. The exception
            // carries line 0 and the offset within the content, not the source position.
            if (i >= paStr.length())
               throw new ExpressionParseException(0, i, paStr, "escape character expected");

            char cEsc = paStr.charAt(i);
            switch (cEsc)
            {
            case 'n':
               sb.append('\n');
               break;
            case 'r':
               sb.append('\r');
               break;
            case 'b':
               sb.append('\b');
               break;
            case '\\':
               sb.append('\\');
               break;
            case 't':
               sb.append('\t');
               break;
            case '"':
               sb.append('"');
               break;
            default:
               // Any other escape, including \', is rejected.
               throw new ExpressionParseException(0, i, paStr, "escape character unknown");
            }
         }
      }

      return sb.toString();
   } // decodeString

   /** convience constructor */
   public StringLiteral(String paStrOriginalSource, int lineNUmParam, int colNumParam)
   {
      super(paStrOriginalSource, lineNUmParam, colNumParam);
   }

   /**
    * @see de.renvavan.expression.AbstractToken#eval(de.renvavan.expression.AbstractRuntimeEnvironment)
    */
   public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException
   {
      return strContent;
   }

   public String toString()
   {
      String strRet = getClass().getName() + " srcLength: " + getSrcLength() + " content: " + strContent;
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
      // Same code that ReservedWord gives its string-valued words.
      return new int[]
      { Types.RET_TYPE_STRING };
   }
}
