package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Subtraction operator.
 * 
 */
public class MinusSetOperator extends AbstractAssignmentOperator {

    /**
     * Tries to decide, whether the string at strPa is a minus-operator.
     * 
     * @param paStr
     *            the string that shall describe a MinusSetOperator.
     * @param paIntLine
     *            the line information.
     * @param paIntCol
     *            the column information.
     * @param paStrOriginalSource
     *            the current source unit of the mathline.
     * @return a new MinusSetOperator.
     */
    public static MinusSetOperator parse(final String paStr, final int paIntLine, final int paIntCol, final String paStrOriginalSource) throws ExpressionParseException
    {
	// Accepts "-=" alone or followed by a character that is not a letter or digit; 2 characters
	// are consumed.
	if ("-=".equals(paStr) || (paStr.length() > 2 && paStr.startsWith("-=") && !Character.isLetterOrDigit(paStr.charAt(2)))) {
	    final MinusSetOperator minusSetOperator = new MinusSetOperator(paStrOriginalSource, paIntLine, paIntCol);
	    minusSetOperator.strSource = "-=";
	    minusSetOperator.iSrcLength = 2;
	    return minusSetOperator;
	} else {
	    return null;
	}
    }

    /**
     * Constructor.
     */
    public MinusSetOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
    {
	super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Evaluates the Expression and returns the calculated value.
     * <p>
     * 
     * @param paVariable
     *            the left operand.
     * @param paObjRight
     *            the Expression with the right operand.
     * @param pRunEnv
     *            the current data.
     */
    @Override
    public final Object eval(final Assignable paVariable, final Object paObjRight, final AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException
    {
	final Object objLeft = paVariable.eval(pRunEnv);

	// Both operands must be non-null Numbers before any arithmetic.
	if (objLeft == null) { throw new ExpressionEvaluationException(this, "left operand is null"); }
	if (!(objLeft instanceof Number)) { throw new ExpressionEvaluationException(this, "left operand is " + objLeft + ":" + objLeft.getClass().getName()
		+ " ; BigDecimal expected"); }

	if (paObjRight == null) { throw new ExpressionEvaluationException(this, "right operand is null"); }
	if (!(paObjRight instanceof Number)) { throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":"
		+ paObjRight.getClass().getName() + " ; BigDecimal expected"); }

	// String forms feed BigDecimal; a NaN or Infinity Double makes the constructor throw
	// NumberFormatException, which is not wrapped here.
	final String strLeftValue = "" + objLeft;
	final String strRightValue = "" + paObjRight;
	// Exact subtraction with the larger of the two scales: 5.5 -= 2 gives 3.5. The variable
	// receives a BigDecimal whatever Number type it held.
	final Object objResult = new BigDecimal(strLeftValue).subtract(new BigDecimal(strRightValue));
	paVariable.set(pRunEnv, objResult);

	return objResult;
    }

    /**
     * Checks, if the returntypes are both numbers and if the types of the left and the right side are compatible to
     * each other.
     * 
     * @param paIntArrLeft
     *            the types of the left branch (expression).
     * @param paIntArrRight
     *            the types of the second branch (expression).
     * @return the token types allowed, if the syntax was Ok.
     * @throws ExpressionParseException
     *             if the types do not match the here needed syntax.
     */
    @Override
    public final Object[] getCheckReturnTypes(final Object[] paIntArrLeft, final Object[] paIntArrRight) throws ExpressionParseException
    {
	return AbstractAssignmentOperator.checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }

}
