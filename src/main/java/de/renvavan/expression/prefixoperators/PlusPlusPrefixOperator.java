/*
 * Implements the prefix increment "++" for variables in the expression language. parse recognizes
 * the operator at the front of the input. eval reads the variable through the runtime environment,
 * adds one, stores the sum back into the same variable and returns it. getCheckReturnTypes
 * requires a numeric operand and declares a numeric result.
 */
package de.renvavan.expression.prefixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

import java.math.BigDecimal;

public class PlusPlusPrefixOperator extends AbstractPrefixOperator
{
    public static PlusPlusPrefixOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
            throws ExpressionParseException
    {
        PlusPlusPrefixOperator pluPlusOp;
        // Any input starting with "++" matches and consumes two characters. Returning null lets
        // the caller try other operators.
        if (paStr.startsWith("++"))
        {
            pluPlusOp = new PlusPlusPrefixOperator(paStrOriginalSource, paIntLine, paIntCol);
            pluPlusOp.strSource = "++";
            pluPlusOp.iSrcLength = 2;
            return pluPlusOp;
        }
        return null;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public PlusPlusPrefixOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public Object eval(AbstractRuntimeEnvironment paRunEnv, AbstractToken paTok) throws ExpressionEvaluationException
    {
        // The token itself is checked before it is evaluated, because the result must be written
        // back and only a VariableName offers set. Literals and compound expressions are rejected
        // here.
        if (!(paTok instanceof VariableName))
        {
            throw new ExpressionEvaluationException(this, "operand is " + paTok + ':'
                    + paTok.getClass().getName() + " ; variable expected");
        }

        Object valObject = paTok.eval(paRunEnv);
        if (valObject == null) throw new ExpressionEvaluationException(this, "operand missed");

        if (!(valObject instanceof Number))
        {
            throw new ExpressionEvaluationException(this, "left operand is " + valObject + ':'
                    + valObject.getClass().getName() + " ; numeric expected");
        }

        // Adding BigDecimal 1, which has scale zero, keeps the operand's scale, so 2.50 becomes
        // 3.50 and an Integer 7 becomes BigDecimal 8. The result is a BigDecimal whatever Number
        // type was stored before.
        valObject = new BigDecimal("" + valObject).add(new BigDecimal(1d));

        VariableName varNameTok = (VariableName) paTok;
        // Writing the new value back before returning gives prefix semantics: ++x with x at 7
        // leaves x at 8, and the expression also yields 8.
        varNameTok.set(paRunEnv, valObject);

        return valObject;
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public int[] getCheckReturnTypes(int[] paIntArrTypes) throws ExpressionParseException
    {
        // Accepted when the operand's types include the numeric type or are unknown.
        if (!Types.isInOrUnknown(Types.RET_TYPE_NUM, paIntArrTypes))
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "numeric type expected");
        return new int[] { Types.RET_TYPE_NUM };
    }
}
