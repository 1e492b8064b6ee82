package de.renvavan.expression.tokensimple;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * <br/><b>Filename:</b> <b/>de.renvavan.expression.tokensimple.NumberLiteral.java
 * <br/>
 * <br/><b>Function:</b> Number constants like 1234 or 99999 or 424242.42423
 */
public class NumberLiteral extends AbstractToken
{
    /** Length limit for the characters of a number literal */
    static final int NUM_MAX_LEN = 12;
    
    protected BigDecimal bdValue;

    /**
     * Returns the parsed instance or null if not possible to parse.
     * @param paStr the string to parse
     * @param paIntLine the line where this starts
     * @param paIntCol the col where this starts
     * @param paStrOriginalSource the original source
     * @return instance if ok else null<br/><br/>
     * @throws ExpressionParseException if an expression exception occurs
     */
    public static NumberLiteral parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException
    {
        NumberLiteral numLit = new NumberLiteral(paStrOriginalSource, paIntLine, paIntCol);
        boolean hasPoint = false;
        // paStr must not be empty. A leading '-' or '.' with no digits after it fails BigDecimal
        // below, and null is returned.
        if (!Character.isDigit( paStr.charAt( 0 ) ) && paStr.charAt( 0 )!= '-' && paStr.charAt( 0 ) != '.')
        {
            return null;
        }
        if (paStr.charAt( 0 ) =='.')
        {
            hasPoint = true;
        }
        int iRun;
        // At most NUM_MAX_LEN characters are scanned. If the loop ends with iRun at 12, the
        // literal is too long: "12345678901" (11 characters) is accepted, while "123456789012"
        // throws.
        for (iRun = 1;iRun < NUM_MAX_LEN && iRun < paStr.length();++iRun)
        {
            char cTmp = paStr.charAt( iRun );
            if (!Character.isDigit( cTmp ))
            {
                // A point counts only when a digit follows it. For "3.x", the scan stops before
                // the point and the literal is "3".
                if (cTmp == '.' && iRun < paStr.length()-1 && Character.isDigit( paStr.charAt( iRun+1 ) ))
                {
                    //a decimal point followed by a digit belongs to the number
                }
                else
                {
                    break;
                }
            }
            if (cTmp == '.')
            {
                if (!hasPoint)
                {
                    hasPoint = true;
                }
                else
                {
                    // A second point, as in "1.2.3", is an error rather than the end of the
                    // number.
                    throw new ExpressionParseException(paIntLine, iRun, paStr, "no decimal point expected");
                }
            }
        }
        // Source and length are set before the value is parsed. If parsing fails, the instance is
        // simply discarded.
        numLit.strSource = paStr.substring( 0, iRun );
        numLit.iSrcLength = iRun;
        try
        {
            // Parsing happens before the length check, so an unparseable prefix returns null even
            // when it is over-long.
            numLit.bdValue = new BigDecimal(paStr.substring( 0, iRun ));
        }
        catch (NumberFormatException nfex)
        {
            return null;
        }
        if (iRun >= NUM_MAX_LEN)
        {
            throw new ExpressionParseException(paIntLine, paIntCol, paStr, "number to long");
        }
        return numLit;
    }

    /**
     * Constructor<br/><br/>
     * @param paStrOriginalSource the original source
     * @param paIntLine the line where this starts
     * @param paIntCol the col where this starts
     */
    public NumberLiteral(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /** {@inheritDoc} */
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException
    {
        return bdValue;
    }
    
    /** {@inheritDoc} */
    public final String toString()
    {
        String strRet = getClass().getName() +" srcLength: " + getSrcLength() + " value: " + bdValue;
        return strRet;
    }

    /** No priority here, there is nothing to sort.<br> see {@link AbstractToken#organizeOperatorPriority()}<br> */
    public final void organizeOperatorPriority()
    {
    }

    /**
     * Always returns Number.<br>
     * {@inheritDoc}
     */
    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException
    {
        return new Object[]{Number.class};
    }

    /**
     * Constants are constants.<br>
     * {@inheritDoc}
     */
    public final boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException
    {
        return true;
    }

    /**
     * Only a return here<br>
     * {@inheritDoc}
     */
    public final Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException
    {
        return bdValue;
    }

}
