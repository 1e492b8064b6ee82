/*
 * Turns the start of an expression string into a constant-valued token when it begins with one of
 * a fixed set of case-sensitive words, such as true, null, pi, a weekday or a month. parse tries
 * the words one at a time through isWord, which also records the word as the token's source text
 * and length; the first match fills oValue and iRetType. Afterwards eval and getConstVal just
 * return oValue and getCheckReturnTypes reports iRetType, so the token always counts as constant.
 * isReservedWord is a separate exact-match check of names that may not be used as variable names.
 */
package de.renvavan.expression.tokensimple;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.DayOfWeek;
import de.renvavan.expression.util.Month;

import java.math.BigDecimal;

/**
 * <br/><b>Filename:</b> <b/>de.renvavan.expression.tokensimple.ReservedWord.java
 * <br/>
 * <br/><b>Function:</b> Parses reserved words with a constant value like true, false, null, pi,
 * weekdays and months.
 */
public class ReservedWord extends AbstractToken
{
    /**
     * Value handed out by eval and getConstVal; set only by parse, and null both for the word null
     * and for an instance that parse did not fill.
     */
    protected Object oValue;
    /**
     * Class describing the type of oValue (Boolean, String, Number, DayOfWeek, Month or
     * Types.NULL_CLASS), kept as an Object and returned by getCheckReturnTypes.
     */
    protected Object iRetType;
    
    /**
     * Returns the parsed instance or null if not possible to parse.
     * @param paStr the string to parse
     * @param paIntLine the line where this starts
     * @param paIntCol the col where this starts
     * @param paStrOriginalSource the original source
     * @return instance if ok else null<br/><br/>
     * @throws ExpressionParseException if an expression exception occurs
     */
    public static ReservedWord parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException
    {
        // The instance is built before any match because isWord writes the source text and length
        // into it on every attempt; when nothing matches it is simply dropped.
        ReservedWord resWrd = new ReservedWord(paStrOriginalSource, paIntLine, paIntCol);
        // Matching is case-sensitive, so "True" or "Pi" fall through to null, which is why
        // spellings such as newline/newLine and euler/Euler/EULER each get their own check.
        if (isWord(paStr,"true", resWrd))
        {
            resWrd.oValue = Boolean.TRUE;
            resWrd.iRetType = Boolean.class;
            return resWrd;
        }
        if (isWord(paStr,"false", resWrd))
        {
            resWrd.oValue = Boolean.FALSE;
            resWrd.iRetType = Boolean.class;
            return resWrd;
        }
        if (isWord(paStr,"null", resWrd))
        {
            // The value is null but the type is Types.NULL_CLASS, so type checking still has a
            // type even though eval yields null.
            resWrd.oValue = null;
            resWrd.iRetType = Types.NULL_CLASS;
            return resWrd;
        }
        // Both "apostroph" and "quote" yield the double-quote character, while "highcomma" and
        // "highComma" yield the single quote.
        if (isWord(paStr,"apostroph", resWrd))
        {
            resWrd.oValue = "\"";
            resWrd.iRetType = String.class;
            return resWrd;
        }
        if (isWord(paStr,"quote", resWrd))
        {
            resWrd.oValue = "\"";
            resWrd.iRetType = String.class;
            return resWrd;
        }
        if (isWord(paStr,"highcomma", resWrd))
        {
            resWrd.oValue = "'";
            resWrd.iRetType = String.class;
            return resWrd;
        }
        if (isWord(paStr,"highComma", resWrd))
        {
            resWrd.oValue = "'";
            resWrd.iRetType = String.class;
            return resWrd;
        }
        if (isWord(paStr,"newline", resWrd))
        {
            resWrd.oValue = "\n";
            resWrd.iRetType = String.class;
            return resWrd;
        }
        if (isWord(paStr,"newLine", resWrd))
        {
            resWrd.oValue = "\n";
            resWrd.iRetType = String.class;
            return resWrd;
        }
        if (isWord(paStr,"pi", resWrd))
        {
            // new BigDecimal(double) keeps the exact binary value of Math.PI, so the value carries
            // many more digits than the printed double 3.141592653589793; the same holds for
            // Math.E below.
            resWrd.oValue = new BigDecimal(Math.PI);
            resWrd.iRetType = Number.class;
            return resWrd;
        }
        if (isWord(paStr,"PI", resWrd))
        {
            resWrd.oValue = new BigDecimal(Math.PI);
            resWrd.iRetType = Number.class;
            return resWrd;
        }
        if (isWord(paStr,"euler", resWrd))
        {
            resWrd.oValue = new BigDecimal(Math.E);
            resWrd.iRetType = Number.class;
            return resWrd;
        }
        if (isWord(paStr,"Euler", resWrd))
        {
            resWrd.oValue = new BigDecimal(Math.E);
            resWrd.iRetType = Number.class;
            return resWrd;
        }
        if (isWord(paStr,"EULER", resWrd))
        {
            resWrd.oValue = new BigDecimal(Math.E);
            resWrd.iRetType = Number.class;
            return resWrd;
        }
        // Weekdays and months are matched only in upper case and map to the DayOfWeek and Month
        // constants imported from the util package.
        if (isWord(paStr,"SUNDAY", resWrd))
        {
            resWrd.oValue = DayOfWeek.SUNDAY;
            resWrd.iRetType = DayOfWeek.class;
            return resWrd;
        }
        if (isWord(paStr,"MONDAY", resWrd))
        {
            resWrd.oValue = DayOfWeek.MONDAY;
            resWrd.iRetType = DayOfWeek.class;
            return resWrd;
        }
        if (isWord(paStr,"TUESDAY", resWrd))
        {
            resWrd.oValue = DayOfWeek.TUESDAY;
            resWrd.iRetType = DayOfWeek.class;
            return resWrd;
        }
        if (isWord(paStr,"WEDNESDAY", resWrd))
        {
            resWrd.oValue = DayOfWeek.WEDNESDAY;
            resWrd.iRetType = DayOfWeek.class;
            return resWrd;
        }
        if (isWord(paStr,"THURSDAY", resWrd))
        {
            resWrd.oValue = DayOfWeek.THURSDAY;
            resWrd.iRetType = DayOfWeek.class;
            return resWrd;
        }
        if (isWord(paStr,"FRIDAY", resWrd))
        {
            resWrd.oValue = DayOfWeek.FRIDAY;
            resWrd.iRetType = DayOfWeek.class;
            return resWrd;
        }
        if (isWord(paStr,"SATURDAY", resWrd))
        {
            resWrd.oValue = DayOfWeek.SATURDAY;
            resWrd.iRetType = DayOfWeek.class;
            return resWrd;
        }
        if (isWord(paStr,"JANUARY", resWrd))
        {
            resWrd.oValue = Month.JANUARY;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"FEBRUARY", resWrd))
        {
            resWrd.oValue = Month.FEBRUARY;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"MARCH", resWrd))
        {
            resWrd.oValue = Month.MARCH;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"APRIL", resWrd))
        {
            resWrd.oValue = Month.APRIL;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"MAY", resWrd))
        {
            resWrd.oValue = Month.MAY;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"JUNE", resWrd))
        {
            resWrd.oValue = Month.JUNE;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"JULY", resWrd))
        {
            resWrd.oValue = Month.JULY;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"AUGUST", resWrd))
        {
            resWrd.oValue = Month.AUGUST;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"SEPTEMBER", resWrd))
        {
            resWrd.oValue = Month.SEPTEMBER;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"OCTOBER", resWrd))
        {
            resWrd.oValue = Month.OCTOBER;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"NOVEMBER", resWrd))
        {
            resWrd.oValue = Month.NOVEMBER;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        if (isWord(paStr,"DECEMBER", resWrd))
        {
            resWrd.oValue = Month.DECEMBER;
            resWrd.iRetType = Month.class;
            return resWrd;
        }
        // No word matched, including empty input, where every isWord check is false; the caller
        // gets null rather than an exception.
        return null;
    }
    
    /**
     * A word matches if the input equals it, or starts with it and the next character is neither a
     * letter nor a digit, e.g. "pi*2" matches "pi" but "pie" and "pi2" do not. All words consist
     * of letters only, so at most one word can match any input and the order of the checks in
     * parse does not change the result.
     */
    private static boolean isWord(String pSrcStr, String pWordName, ReservedWord pResWrd)
    {
        boolean bRet = pWordName.equals( pSrcStr) || (pSrcStr.length() > pWordName.length() && 
                   pSrcStr.startsWith( pWordName ) &&
                   !Character.isLetterOrDigit( pSrcStr.charAt( pWordName.length() ) ) );
        // Written on every call, match or not, so only the values from the successful call count;
        // the source is the word itself, so iSrcLength tells the caller how many characters were
        // consumed, e.g. 2 for "pi*2".
        pResWrd.strSource = pWordName;
        pResWrd.iSrcLength = pWordName.length();
        return bRet;
    }

    /**
     * Constructor<br/><br/>
     * @param paStrOriginalSource the original source
     * @param paIntLine the line where this starts
     * @param paIntCol the col where this starts
     */
    public ReservedWord(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /** {@inheritDoc} */
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException
    {
        // Returns the constant fixed by parse; the runtime environment is not consulted.
        return oValue;
    }
    
    /** Is the word reserved and not to be used as variable name.<br>
     * @param pStr the string to check.<br>
     * @return true if word is reserved else false<br>
     */
    public static boolean isReservedWord(String pStr)
    {
        // Unlike isWord, this needs an exact match, so "true)" gives false. It also covers "var"
        // and "new", for which parse creates no token, so these cannot be variable names yet have
        // no constant value.
        if ( "var".equals( pStr ) ||
             "new".equals( pStr ) ||
             "true".equals( pStr ) ||
             "false".equals( pStr ) ||
             "null".equals( pStr ) ||
             "new".equals( pStr ) ||
             "apostroph".equals( pStr ) ||
             "quote".equals( pStr ) ||
             "highcomma".equals( pStr ) ||
             "highComma".equals( pStr ) ||
             "newline".equals( pStr ) ||
             "newLine".equals( pStr ) ||
             "pi".equals( pStr ) ||
             "PI".equals( pStr ) ||
             "euler".equals( pStr ) ||
             "Euler".equals( pStr ) ||
             "EULER".equals( pStr ) ||
             "SUNDAY".equals( pStr ) ||
             "MONDAY".equals( pStr ) ||
             "TUESDAY".equals( pStr ) ||
             "WEDNESDAY".equals( pStr ) ||
             "THURSDAY".equals( pStr ) ||
             "FRIDAY".equals( pStr ) ||
             "SATURDAY".equals( pStr ) ||
             "JANUARY".equals( pStr ) ||
             "FEBRUARY".equals( pStr ) ||
             "MARCH".equals( pStr ) ||
             "APRIL".equals( pStr ) ||
             "MAY".equals( pStr ) ||
             "JUNE".equals( pStr ) ||
             "JULY".equals( pStr ) ||
             "AUGUST".equals( pStr ) ||
             "SEPTEMBER".equals( pStr ) ||
             "OCTOBER".equals( pStr ) ||
             "NOVEMBER".equals( pStr ) ||
             "DECEMBER".equals( pStr ) )
            
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /** {@inheritDoc} */
    public final String toString()
    {
        // For the word null the value part prints as "null".
        String strRet = getClass().getName() +" srcLength: " + getSrcLength() + " value: " + oValue;
        return strRet;
    }

    /** No priority here, there is nothing to sort.<br> see {@link AbstractToken#organizeOperatorPriority()}<br> */
    public final void organizeOperatorPriority()
    {
    }

    /**
     * Returns the type of the reserved word's value.<br>
     * {@inheritDoc}
     */
    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException
    {
        // Wraps the single class chosen in parse; the element is null only if the instance was not
        // filled by parse.
        return new Object[]{iRetType};
    }

    /**
     * Constants are constants.<br>
     * {@inheritDoc}
     */
    public boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException
    {
        // Always true, since oValue does not change after parse; unlike eval, this method and
        // getConstVal are not final, so a subclass can override them.
        return true;
    }

    /**
     * Only a return here<br>
     * {@inheritDoc}
     */
    public Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException
    {
        // Same value as eval, so folding the constant and evaluating it give identical results.
        return oValue;
    }

}
