package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Maximum operator.
 * 
 */
public class MaxSetOperator extends AbstractAssignmentOperator {

    /**
     * Tries to decide, whether the string at strPa is a max-operator.
     * 
     * @param paStr
     *            the string that shall describe a MaxSetOperator.
     * @param paIntLine
     *            the line information.
     * @param paIntCol
     *            the column information.
     * @param paStrOriginalSource
     *            the current source unit of the mathline.
     * @return a new MaxSetOperator.
     */
    public static MaxSetOperator parse(final String paStr, final int paIntLine, final int paIntCol, final String paStrOriginalSource) throws ExpressionParseException
    {
	// Two spellings of the same operator; the next character must not be a letter or digit.
	if (":<=".equals(paStr) || (paStr.length() > 3 && paStr.startsWith(":<=") && !Character.isLetterOrDigit(paStr.charAt(3)))) {
	    final MaxSetOperator maxSetOperator = new MaxSetOperator(paStrOriginalSource, paIntLine, paIntCol);
	    maxSetOperator.strSource = ":<=";
	    maxSetOperator.iSrcLength = 3;
	    return maxSetOperator;
	} else if (":max=".equals(paStr) || (paStr.length() > 5 && paStr.startsWith(":max=") && !Character.isLetterOrDigit(paStr.charAt(5)))) {
	    final MaxSetOperator maxSetOperator = new MaxSetOperator(paStrOriginalSource, paIntLine, paIntCol);
	    maxSetOperator.strSource = ":max=";
	    maxSetOperator.iSrcLength = 5;
	    return maxSetOperator;
	} else {
	    return null;
	}
    }

    /**
     * Constructor.
     */
    public MaxSetOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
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
	// Booleans become strings so they compare as text. Numbers become BigDecimal so an Integer and
	// a Double can be compared.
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
	    // Keeps the left value when it is greater or equal, so ties never call set. 7 :max= 5
	    // keeps 7; 5 :max= 7 stores 7.
	    if (cmpLeftValue.compareTo(cmpRightValue) >= 0) {
		// Returns the converted left value, a BigDecimal or String, while the variable keeps its
		// original object.
		return objLeft;
	    } else {
		// Stores and returns the original right object, not its converted form.
		paVariable.set(pRunEnv, paObjRight);
		return paObjRight;
	    }
	} catch (final Exception e) {
	    // compareTo across unlike types, such as a String and a BigDecimal, throws and is wrapped
	    // here.
	    throw new ExpressionEvaluationException(this, "" + e);
	}
    }

    /**
     * Checks, if the returntypes related to this operator are acceptable.
     * 
     * @param paIntArrLeft
     *            the type array of the left Expression and (also the result type is a modifyable, so this must be part
     *            of paIntArrLeft).
     * @param paIntArrRight
     *            the type array of the right Expression.
     * @throws ExpressionParseException
     *             if the type arrays are not acceptable for this operator.
     * @return the token types allowed, if the syntax was Ok.
     */
    @Override
    public final Object[] getCheckReturnTypes(final Object[] paIntArrLeft, final Object[] paIntArrRight) throws ExpressionParseException
    {
	// At parse time both sides must be numeric or unknown, even though eval compares any
	// Comparable.
	return AbstractAssignmentOperator.checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }

}
