package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * The ":=" operator expects a variable as the left term and assigns the result to that variable. The result itself
 * is calculated from the Expression at the right side.
 * 
 */
public class SetOperator extends AbstractAssignmentOperator {

    /**
     * Tries to decide, whether the string is an assignment operator.
     * 
     * @param paStr
     *            the string that shall describe a SetOperator.
     * @param paIntLine
     *            the line information.
     * @param paIntCol
     *            the column information.
     * @param paStrOriginalSource
     *            the current source unit of the mathline.
     * @return a new SetOperator.
     */
    public static SetOperator parse(final String paStr, final int paIntLine, final int paIntCol, final String paStrOriginalSource) throws ExpressionParseException
    {
	// Unlike the other operators, any text may follow ":=", letters included, so ":=x" matches and
	// 2 characters are consumed.
	if ((paStr.length() > 2 && paStr.startsWith(":=")) || ":=".equals(paStr)) {
	    final SetOperator setOperator = new SetOperator(paStrOriginalSource, paIntLine, paIntCol);
	    setOperator.strSource = ":=";
	    setOperator.iSrcLength = 2;
	    return setOperator;
	} else {
	    return null;
	}
    }

    /**
     * Constructor.
     */
    public SetOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
    {
	super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Assigns the already evaluated right value to the left Assignable and returns it. Note that the value might be
     * null.
     * 
     * @param paVariable
     *            the left operand that is itself an Expression treating an Assignable here.
     * @param paObjRight
     *            the Expression with the right operand, that has been evaluated before.
     * @param pRunEnv
     *            the current data.
     */
    @Override
    public final Object eval(final Assignable paVariable, final Object paObjRight, final AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException
    {
	// No type check is made: the right value, null included, is stored unchanged and the same
	// object is returned.
	paVariable.set(pRunEnv, paObjRight);
	return paObjRight;
    }

    /**
     * Returns the return types, if the two provided input arrays match the input argument requirements of this
     * Expression.
     * 
     * @param paIntArrLeft
     *            the types of the first Expression.
     * @param paIntArrRight
     *            the types of the second Expression.
     * @throws ExpressionParseException
     *             if the types do not match the here needed syntax.
     * @return the token types allowed, if the syntax was Ok.
     */
    @Override
    public final Object[] getCheckReturnTypes(final Object[] paIntArrLeft, final Object[] paIntArrRight) throws ExpressionParseException
    {
	// The result types are the right side's types; the left side's types are not checked, and a
	// null array is passed through.
	return paIntArrRight;
    }
}
