package de.renvavan.expression.infixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * infix-operator <code>and</code>
 */
public class AndAndOperator extends AbstractInfixOperator {

	/** Constructor with position-information 
	 * @param paStrOriginalSource whole original source expression
	 * @param paIntLine line
	 * @param paIntCol col
	 * */
	public AndAndOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}

	/**
	 * Accepts "&&" as a prefix, "and" as the whole string, or "and" followed by a character that
	 * is neither a letter nor a digit. "andy" is rejected; "and x" and "and(" consume 3
	 * characters. Returns null otherwise.
	 */
	public static AndAndOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
			throws ExpressionParseException {
		if (paStr.startsWith("&&")) {
			AndAndOperator andAndOperator = new AndAndOperator(paStrOriginalSource, paIntLine, paIntCol);
			andAndOperator.strSource = "&&";
			andAndOperator.iSrcLength = 2;
			return andAndOperator;
		}
		if ("and".equals(paStr)) {
			AndAndOperator andAndOperator = new AndAndOperator(paStrOriginalSource, paIntLine, paIntCol);
			andAndOperator.strSource = "and";
			andAndOperator.iSrcLength = 3;
			return andAndOperator;
		}
		else if (paStr.length() > 3 && paStr.startsWith("and") && !(Character.isLetterOrDigit(paStr.charAt(3)))) {
			AndAndOperator andAndOperator = new AndAndOperator(paStrOriginalSource, paIntLine, paIntCol);
			andAndOperator.strSource = "and";
			andAndOperator.iSrcLength = 3;
			return andAndOperator;
		}
		return null;
	}

	/**
	 * evaluates <code>left and right</code> at runtime if left is true
	 * otherwise it returns false and doesn't need to evaluate right  
	 * 
	 * @param paObjLeft
	 * @param paTokRight
	 * @return result of <code>left and right</code>
	 * @throws ExpressionEvaluationException In case of wrong parameters for right or left or exceptions or a missing expected feature
	 */
	@Override
	public final Object eval(Object paObjLeft, AbstractToken paTokRight, AbstractRuntimeEnvironment pRunEnv)
			throws ExpressionEvaluationException {
		// The left operand must be a non-null Boolean before any short-circuit is taken.
		if (paObjLeft == null) {
			throw new ExpressionEvaluationException(this, "left operand is null");
		}
		if (!(paObjLeft instanceof Boolean)) {
			throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName()
					+ " ; " + "Boolean expected");
		}
		Boolean bLeftValue = (Boolean) paObjLeft;

		// A false left operand returns false without evaluating the right token, so its errors and
		// side effects are skipped.
		if (!bLeftValue) {
			return bLeftValue;
		}

		// The two-value overload checks the left operand again and validates the right.
		return eval(paObjLeft, paTokRight.eval(pRunEnv));
	}

	/**
	 * evaluates <code>left and right</code> at runtime
	 * 
	 * @param paObjLeft
	 * @param paObjRight
	 * @return result of <code>left and right</code>
	 * @throws ExpressionEvaluationException In case of wrong parameters for right or left or exceptions or a missing expected feature
	 */
	@Override
	public final Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException {
		// Null is an error here, never treated as false.
		if (paObjLeft == null) {
			throw new ExpressionEvaluationException(this, "left operand is null");
		}
		if (!(paObjLeft instanceof Boolean)) {
			throw new ExpressionEvaluationException(this, "left operand is " + paObjLeft + ":" + paObjLeft.getClass().getName()
					+ " ; " + "Boolean expected");
		}
		Boolean bLeftValue = (Boolean) paObjLeft;

		if (paObjRight == null) {
			throw new ExpressionEvaluationException(this, "right operand is null");
		}
		if (!(paObjRight instanceof Boolean)) {
			throw new ExpressionEvaluationException(this, "right operand is " + paObjRight + ":" + paObjRight.getClass().getName()
					+ " ; " + "Boolean expected");
		}
		Boolean bRightValue = (Boolean) paObjRight;

		try {
			return (bLeftValue && bRightValue) ? Boolean.TRUE : Boolean.FALSE;
		}
		catch (Exception exc) {
			throw new ExpressionEvaluationException(this, "" + exc);
		}
	}

	/**
	 * getCheckReturnTypes - indicates allowed result for given parameterTypes
	 * 
	 * @param paIntArrLeft
	 * @param paIntArrRight
	 * @return <code>{ Boolean.class }</code>
	 * 
	 * @throws ExpressionParseException if one of the operand types is not boolean
	 */
	@Override
	public final Object[] getCheckReturnTypes(Object[] paIntArrLeft, Object[] paIntArrRight) throws ExpressionParseException {
		return checkBoolBoolBool(this, paIntArrLeft, paIntArrRight);
	}

	@Override
	public int getPriorityLevel() {
		// Reported by toString together with the operator class.
		return 1;
	}
}
