/*
 * Unary minus. parse recognizes a leading "-" as a one-character token, eval evaluates the operand
 * token it is handed and negates the result as a BigDecimal, and getCheckReturnTypes checks the
 * operand's types at parse time. The operand is not a field; the caller passes it in on every
 * evaluation.
 */
package de.renvavan.expression.prefixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class MinusPrefixOperator extends AbstractPrefixOperator
{
    public static MinusPrefixOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException
    {
        MinusPrefixOperator minusOp;
        // Any text starting with "-" matches, "--" included;
        // AbstractPrefixOperator.parsePrefixOperator tries ++ and -- first, so "--" is not taken
        // as two minus signs there.
        if (paStr.startsWith("-"))
        {
            minusOp = new MinusPrefixOperator(paStrOriginalSource, paIntLine, paIntCol);
            // strSource and iSrcLength tell the caller that the token spans one character and that
            // the operand starts after it.
            minusOp.strSource = "-";
            minusOp.iSrcLength = 1;
            return minusOp;
        }
        return null;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public MinusPrefixOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public Object eval(AbstractRuntimeEnvironment paRunEnv, AbstractToken paTok) throws ExpressionEvaluationException
    {
        // The operand is evaluated on every call, and its own exceptions pass through unchanged.
        Object valObject = paTok.eval(paRunEnv);
        if (valObject == null) throw new ExpressionEvaluationException(this, "operand missed");

        if (!(valObject instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "operand is " + valObject + ':'
                    + valObject.getClass().getName() + " ; numeric expected");
        }
        // The value goes through its string form, so any Number type works: Integer 7 becomes "7"
        // and then -7, Double 0.5 becomes -0.5. A Double NaN or Infinity yields text that
        // BigDecimal cannot parse, and NumberFormatException is thrown.
        return new BigDecimal("" + valObject).negate();
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public int[] getCheckReturnTypes(int[] paIntArrTypes) throws ExpressionParseException
    {
        // An unknown operand type passes this check, which leaves the type check to eval.
        if (!Types.isInOrUnknown(Types.RET_TYPE_NUM, paIntArrTypes))
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "numeric type expected");
        return new int[] { Types.RET_TYPE_NUM };
    }
}
