package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Minimum operator.
 * 
 */
public class MinSetOperator extends AbstractAssignmentOperator {

    /**
     * Tries to decide, whether the string at strPa is a min-operator.
     * 
     * @param paStr
     *            the string that shall describe a MinSetOperator.
     * @param paIntLine
     *            the line information.
     * @param paIntCol
     *            the column information.
     * @param paStrOriginalSource
     *            the current source unit of the mathline.
     * @return a new MinSetOperator.
     */
    public static MinSetOperator parse(final String paStr, final int paIntLine, final int paIntCol, final String paStrOriginalSource) throws ExpressionParseException
    {
	// Two spellings of the same operator; the next character must not be a letter or digit.
	if (":>=".equals(paStr) || (paStr.length() > 3 && paStr.startsWith(":>=") && !Character.isLetterOrDigit(paStr.charAt(3)))) {
	    final MinSetOperator minSetOperator = new MinSetOperator(paStrOriginalSource, paIntLine, paIntCol);
	    minSetOperator.strSource = ":>=";
	    minSetOperator.iSrcLength = 3;
	    return minSetOperator;
	} else if (":min=".equals(paStr) || (paStr.length() > 5 && paStr.startsWith(":min=") && !Character.isLetterOrDigit(paStr.charAt(5)))) {
	    final MinSetOperator minSetOperator = new MinSetOperator(paStrOriginalSource, paIntLine, paIntCol);
	    minSetOperator.strSource = ":min=";
	    minSetOperator.iSrcLength = 5;
	    return minSetOperator;
	} else {
	    return null;
	}
    }

    /**
     * Constructor.
     */
    public MinSetOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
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
	Object objLeft = paVariable.eval(pRunEnv);

	if (objLeft == null) { throw new ExpressionEvaluationException(this, "left operand is null"); }
	// Booleans become strings for text comparison; numbers become BigDecimal so mixed Number types
	// compare.
	if (objLeft instanceof Boolean) {
	    objLeft = "" + objLeft;
	} else if (objLeft instanceof Number) {
	    objLeft = new BigDecimal("" + objLeft);
	}
	if (!(objLeft instanceof Comparable)) { throw new ExpressionEvaluationException(this, "left operand is " + objLeft + ":" + objLeft.getClass().getName()
		+ " ; Comparable expected"); }
	final Comparable cmpLeftValue = (Comparable)objLeft;

	Object objRight = paObjRight;
	if (objRight == null) { throw new ExpressionEvaluationException(this, "right operand is null"); }
	if (objRight instanceof Boolean) {
	    objRight = "" + objRight;
	} else if (objRight instanceof Number) {
	    objRight = new BigDecimal("" + objRight);
	}
	if (!(objRight instanceof Comparable)) { throw new ExpressionEvaluationException(this, "right operand is " + objRight + ":" + objRight.getClass().getName()
		+ " ; Comparable expected"); }
	final Comparable cmpRightValue = (Comparable)objRight;

	try {
	    // Keeps the left value when it is smaller or equal, so ties never call set. 5 :min= 3
	    // stores 3; 3 :min= 5 keeps 3.
	    if (cmpLeftValue.compareTo(cmpRightValue) <= 0) {
		// Returns the converted left value, while the variable keeps its original object.
		return objLeft;
	    } else {
		// Stores the original right object, not its BigDecimal form.
		paVariable.set(pRunEnv, paObjRight);
		return paObjRight;
	    }
	} catch (final Exception e) {
	    // compareTo across unlike types throws and is wrapped here.
	    throw new ExpressionEvaluationException(this, "" + e);
	}
    }

    /**
     * Checks, if the returntypes are both numbers or unknown.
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
	return AbstractAssignmentOperator.checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }

}
