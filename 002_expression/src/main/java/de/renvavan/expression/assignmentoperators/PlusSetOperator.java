package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

/**
 * Addition operator.
 * 
 */
public class PlusSetOperator extends AbstractAssignmentOperator {

    /**
     * Tries to decide, whether the string at strPa is a plus-operator.
     * 
     * @param paStr
     *            the string that shall describe a PlusSetOperator.
     * @param paIntLine
     *            the line information.
     * @param paIntCol
     *            the column information.
     * @param paStrOriginalSource
     *            the current source unit of the mathline.
     * @return a new PlusSetOperator.
     */
    public static PlusSetOperator parse(final String paStr, final int paIntLine, final int paIntCol, final String paStrOriginalSource) throws ExpressionParseException
    {
	// Accepts "+=" alone or followed by a character that is not a letter or digit; 2 characters
	// are consumed.
	if ("+=".equals(paStr) || (paStr.length() > 2 && paStr.startsWith("+=") && !Character.isLetterOrDigit(paStr.charAt(2)))) {
	    final PlusSetOperator addSetOperator = new PlusSetOperator(paStrOriginalSource, paIntLine, paIntCol);
	    addSetOperator.strSource = "+=";
	    addSetOperator.iSrcLength = 2;
	    return addSetOperator;
	} else {
	    return null;
	}
    }

    /**
     * Constructor.
     */
    public PlusSetOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
    {
	super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Evaluates the Expression and returns the calculated value.
     * <p>
     * If the left value is a number and the right value is a number, the two values will be added. If the left value
     * is a string, the two values will be concatenated.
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

	if (objLeft == null) { throw new ExpressionEvaluationException(this, "left operand is null"); }
	// Numeric left side: the right side must also be a non-null Number. 1.5 += 2 stores the
	// BigDecimal 3.5.
	if (objLeft instanceof Number) {
	    final String strLeftValue = objLeft + "";
	    if (paObjRight == null) { throw new ExpressionEvaluationException(this, "right operand is null"); }
	    if (!(paObjRight instanceof Number)) { throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":"
		    + paObjRight.getClass().getName() + " ; BigDecimal expected"); }
	    final String strRightValue = paObjRight + "";
	    final Object objResult = new BigDecimal(strLeftValue).add(new BigDecimal(strRightValue));
	    paVariable.set(pRunEnv, objResult);

	    return objResult;
	} else if (objLeft instanceof String) {
	    final String strLeftValue = "" + objLeft;
	    final String strRightValue = "" + paObjRight;
	    final Object objResult = strLeftValue + strRightValue;
	    paVariable.set(pRunEnv, objResult);

	    return objResult;
	} else {
	    // Any other left type, such as Boolean, is rejected.
	    throw new ExpressionEvaluationException(this, "left operand is " + objLeft + ":" + objLeft.getClass().getName() + " ; BigDecimal or String expected");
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
	// The parse-time check allows only numeric or unknown types on both sides.
	return AbstractAssignmentOperator.checkNumNumNum(this, paIntArrLeft, paIntArrRight);
    }

}
