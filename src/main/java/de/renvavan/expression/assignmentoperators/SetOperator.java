/*
 * Implements plain assignment ":=": stores the right-hand value in the variable without reading
 * the old one, and at parse time passes the right side's type codes through unchanged.
 */
package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

public class SetOperator extends AbstractAssignmentOperator
{


    /**
     * Parse:
     * create new and spetial operator for assignment statement
     * the grammar mode,e.g.:
     *          name1 := expr
     * @param paStr
     * @param paIntLine
     * @param paIntCol
     * @return null if not match
     * @throws ExpressionParseException
     */
    public static SetOperator parse(String paStr, int paIntLine, int paIntCol
            ,String paStrOriginalSource
                )
    throws ExpressionParseException
    {
        // Unlike the other operators, nothing checks the character after ":=", so ":=x" also
        // matches; the recorded length is always 2.
        if((paStr.length() > 2 && paStr.startsWith(":="))
            || (":=".equals(paStr))
           )
        {
            SetOperator setOperator = new SetOperator(paStrOriginalSource, paIntLine, paIntCol);
            setOperator.strSource = ":=";
            setOperator.iSrcLength = 2;
            return setOperator;
        }
        return null;
    }

    public SetOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    public Object eval(VariableName paVariable, Object paObjRight, AbstractRuntimeEnvironment paRunEnv)
    throws ExpressionEvaluationException
    {
        // The value is stored exactly as given, null included.
        paVariable.set(paRunEnv, paObjRight);
        return paObjRight;
    }

    public int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)
    throws ExpressionParseException
    {
        // Left types are ignored and the right array itself is returned, so the result type is
        // whatever the right side has.
        return paIntArrRight;
    }

}
