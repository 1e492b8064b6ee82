package de.renvavan.expression.tokensimple;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * A number follows roughly this regular expression:
 * <br><code>-?[0-9]*(.[0-9]*)?</code>
 * <br> The internal representation is a java.math.BigDecimal.
 */
public class NumberLiteral extends AbstractToken
{
   static final int NUM_MAX_LEN = 12;
   protected java.math.BigDecimal bdValue;

   /**
    * Parses a number at the start of the input string. It is restricted to 12 characters (see
    * {@link #NUM_MAX_LEN}). <br> The syntax is: <code>-?[0-9]*(.[0-9]*)?</code>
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
   static public NumberLiteral parse(String pInStr, int paIntLine, int iCurSrcCharColumnPos, String paStrOriginalSource)
         throws ExpressionParseException
   {
      // The token is created before the syntax check and is dropped whenever null is returned.
      NumberLiteral numLit = new NumberLiteral(paStrOriginalSource, paIntLine, iCurSrcCharColumnPos);

      int iRun; // loop counter
      boolean hasPoint = false; // is now a decimal point parsed?

      // pInStr must not be empty. A '-' is allowed only here; a later '-' ends the number.
      if (Character.isDigit(pInStr.charAt(0)) == false && pInStr.charAt(0) != '-' && pInStr.charAt(0) != '.')
         return null;
      if (pInStr.charAt(0) == '.')
         hasPoint = true;

      // Search at first a none digit or the maximum length
      for (iRun = 1; iRun <= NUM_MAX_LEN && iRun < pInStr.length(); iRun++)
      {
         char cTmp = pInStr.charAt(iRun);
         if (Character.isDigit(cTmp) == false && cTmp != '.')
         {
            break; // found!
         }

         if (cTmp == '.')
         {
            // A second decimal point is an error. The reported column is the offset within pInStr.
            if (hasPoint)
               throw new ExpressionParseException(paIntLine, iRun, pInStr, "no decimal point expected");
            hasPoint = true;
         }
      } // search for the end point

      // at first set result numLit object
      numLit.strSource = pInStr.substring(0, iRun);
      numLit.iSrcLength = iRun;

      // at second try to parse the number
      try
      {
         // A lone "-", "." or "-." makes BigDecimal throw, so such input yields null instead of an
         // error. For example "-x" gives the text "-".
         numLit.bdValue = new java.math.BigDecimal(pInStr.substring(0, iRun));
      }
      catch (NumberFormatException nfex)
      {
         return null;
      }

      // if we reached now the end we get an error
      if (iRun > NUM_MAX_LEN)
         throw new ExpressionParseException(paIntLine, iCurSrcCharColumnPos, pInStr, "number to long");

      return numLit;
   }

   /** convience constructor */
   public NumberLiteral(String paStrOriginalSource, int lineNUmParam, int colNumParam)
   {
      super(paStrOriginalSource, lineNUmParam, colNumParam);
   }

   /**
    * @see de.renvavan.expression.AbstractToken#eval(de.renvavan.expression.AbstractRuntimeEnvironment)
    */
   public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException
   {
      return bdValue;
   }

   public String toString()
   {
      String strRet = getClass().getName() + " srcLength: " + getSrcLength() + " value: " + bdValue;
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
      // Same code that ReservedWord gives its BigDecimal constants.
      return new int[]
      { Types.RET_TYPE_NUM };
   }
}
