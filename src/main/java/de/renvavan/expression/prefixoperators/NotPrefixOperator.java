/*
 * Implements logical negation, written "!", as a prefix operator. The public eval evaluates the
 * operand token in the runtime environment and hands the value to a private overload, which checks
 * it and inverts it. At parse time the operator reports a boolean result type.
 */
package de.renvavan.expression.prefixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class NotPrefixOperator extends AbstractPrefixOperator
{
    public static NotPrefixOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException
    {
        NotPrefixOperator notOp;
        // Matches any input that starts with "!" and consumes only that one character; otherwise
        // it returns null.
        if (paStr.startsWith("!"))
        {
            notOp = new NotPrefixOperator(paStrOriginalSource, paIntLine, paIntCol);
            notOp.strSource = "!";
            notOp.iSrcLength = 1;
            return notOp;
        }
        return null;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public NotPrefixOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public Object eval(AbstractRuntimeEnvironment paRunEnv, AbstractToken paTok) throws ExpressionEvaluationException
    {
        // Unlike the increment and decrement operators, this operator accepts any token as its
        // operand, since nothing is written back.
        return eval(paTok.eval(paRunEnv));
    }

    private Object eval(Object paObjValue) throws ExpressionEvaluationException
    {
        // A missing value and a non-Boolean value are both reported as evaluation errors before
        // the cast below is reached.
        if (paObjValue == null) throw new ExpressionEvaluationException(this, "operand missed");

        if (!(paObjValue instanceof Boolean))
        {
            throw new ExpressionEvaluationException(this, "operand is " + paObjValue + ':'
                    + paObjValue.getClass().getName() + " ; Boolean expected");
        }

        // For example, an operand that evaluates to true gives false.
        return new Boolean(!((Boolean) paObjValue).booleanValue());
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public int[] getCheckReturnTypes(int[] paIntArrTypes) throws ExpressionParseException
    {
        // Accepted when the operand's types include the boolean type or are unknown.
        if (!Types.isInOrUnknown(Types.RET_TYPE_BOOL, paIntArrTypes))
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "boolean type expected");
        return new int[] { Types.RET_TYPE_BOOL };
    }
}
