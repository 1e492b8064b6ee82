package de.renvavan.expression.prefixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * Base class for unary operators before (or, for ++ and --, after) a token.
 */
public abstract class AbstractPrefixOperator extends AbstractToken
{
    public AbstractPrefixOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Tries ++, --, ! and unary -; null if none matches.
     */
    public static AbstractPrefixOperator parsePrefixOperator(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException
    {
        AbstractPrefixOperator retOperator = parsePostfixOperator(paStr, paIntLine, paIntCol, paStrOriginalSource);
        if (retOperator == null) retOperator = NotPrefixOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource);
        if (retOperator == null) retOperator = MinusPrefixOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource);
        return retOperator;
    }

    /**
     * Only ++ and -- stand after a token.
     */
    public static AbstractPrefixOperator parsePostfixOperator(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException
    {
        AbstractPrefixOperator retOperator = PlusPlusPrefixOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource);
        if (retOperator == null) retOperator = MinusMinusPrefixOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource);
        return retOperator;
    }

    public static boolean isOperator(String strPa)
    {
        return "++".equals(strPa) || "--".equals(strPa) || "!".equals(strPa) || "-".equals(strPa);
    }

    public abstract Object eval(AbstractRuntimeEnvironment paRunEnv, AbstractToken paTok) throws ExpressionEvaluationException;

    /**
     * Receives the operand's type codes and returns the result's type codes.
     */
    public abstract int[] getCheckReturnTypes(int[] paIntArrTypes) throws ExpressionParseException;

    /** Must not be called, the operator needs its operand */
    public Object eval(AbstractRuntimeEnvironment paRunEnv)
    {
        throw new RuntimeException("darf hier nicht aufgerufen werden");
    }

    /** Must not be called, the operator needs its operand types */
    public int[] getCheckReturnTypes()
    {
        throw new RuntimeException("darf hier nicht aufgerufen werden");
    }

    public void organizeOperatorPriority()
    {
    }
}
