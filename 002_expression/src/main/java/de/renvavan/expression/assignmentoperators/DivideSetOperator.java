package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Divide operator.
 * 
 */
public class DivideSetOperator extends AbstractAssignmentOperator {

    /**
     * Tries to decide, whether the string at strPa is a divide-operator.
     * 
     * @param paStr
     *            the string that shall describe a DivideSetOperator.
     * @param paIntLine
     *            the line information.
     * @param paIntCol
     *            the column information.
     * @param paStrOriginalSource
     *            the current source unit of the mathline.
     * @return a new DivideSetOperator.
     */
    public static DivideSetOperator parse(final String paStr, final int paIntLine, final int paIntCol, final String paStrOriginalSource)
	    throws ExpressionParseException
    {
	// Accepts exactly "/=" or "/=" followed by a character that is not a letter or digit. "/= x"
	// matches, "/=x" does not. iSrcLength tells the caller to consume 2 characters.
	if ("/=".equals(paStr) || (paStr.length() > 2 && paStr.startsWith("/=") && !Character.isLetterOrDigit(paStr.charAt(2)))) {
	    final DivideSetOperator dvdSetOperator = new DivideSetOperator(paStrOriginalSource, paIntLine, paIntCol);
	    dvdSetOperator.strSource = "/=";
	    dvdSetOperator.iSrcLength = 2;
	    return dvdSetOperator;
	} else {
	    return null;
	}
    }

    /**
     * Constructor.
     */
    public DivideSetOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
    {
	super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Evaluates the Expression and returns the calculated value. 6 digits after dot are preserved.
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
	// The current value is read before the right value is applied, and the quotient is then stored
	// back.
	final Object objLeft = paVariable.eval(pRunEnv);
	final Object objResult = innerEval(paObjRight, objLeft);
	paVariable.set(pRunEnv, objResult);
	return objResult;
    }

    /**
     * Uses BigDecimal divide.
     * 
     * @param paObjRight
     *            the right value.
     * @param pObjLeft
     *            the left value.
     * @return the resulting value.
     * @throws ExpressionEvaluationException
     *             if the sources of the values are not given or if there was an error during evaluation of the sources
     *             of the values.
     */
    private Object innerEval(final Object paObjRight, final Object pObjLeft) throws ExpressionEvaluationException
    {
	if (pObjLeft == null) { throw new ExpressionEvaluationException(this, "left operand is null"); }
	if (!(pObjLeft instanceof Number)) { throw new ExpressionEvaluationException(this, "left operand is " + pObjLeft + ":" + pObjLeft.getClass().getName()
		+ " ; BigDecimal expected"); }
	if (paObjRight == null) { throw new ExpressionEvaluationException(this, "right operand is null"); }
	if (!(paObjRight instanceof Number)) { throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":"
		+ paObjRight.getClass().getName() + " ; BigDecimal expected"); }

	// Numbers go through their string form into BigDecimal; a Double printed as "1.0E10" parses,
	// but NaN or Infinity throws and is wrapped below.
	final String strLeftValue = "" + pObjLeft;
	final String strRightValue = "" + paObjRight;
	Object objResult = null;

	try {
	    // The dividend is first scaled to 6 decimals and divide keeps that scale, so 10 /= 3 gives
	    // 3.333333 and 2 /= 3 gives 0.666667. A left value with more decimals is rounded first,
	    // for example 1.23456789 becomes 1.234568.
	    objResult = new BigDecimal(strLeftValue).setScale(6, BigDecimal.ROUND_HALF_EVEN).divide(new BigDecimal(strRightValue), BigDecimal.ROUND_HALF_EVEN);
	} catch (final Exception e) {
	    // Any failure, including division by zero, is rethrown as an evaluation error carrying the
	    // exception's text.
	    throw new ExpressionEvaluationException(this, "" + e);
	}

	return objResult;
    }

    /**
     * Checks, if the returntypes match with Number and if the types of the left and the right side are compatible to
     * each other.
     * 
     * @param pClassArrLeft
     *            the types allowed on the left of the operator (this term maps to the left value).
     * @param pClassArrRight
     *            the types allowed on the right of the operator (this term maps to the right value).
     * @throws ExpressionParseException
     *             if the types do not fit to Number.
     * @return the Number type, if pClassArrLeft and pClassArrRight are allowed in terms of Expression syntax.
     */
    @Override
    public final Object[] getCheckReturnTypes(final Object[] pClassArrLeft, final Object[] pClassArrRight) throws ExpressionParseException
    {
	return AbstractAssignmentOperator.checkNumNumNum(this, pClassArrLeft, pClassArrRight);
    }

}
