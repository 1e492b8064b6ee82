/*
 * Recognizes the keyword "xor" and evaluates exclusive or on two Boolean operands. parse returns a
 * configured instance of length 3, or null when the keyword is not there as a whole word. eval
 * requires both operands to be non-null Booleans, and getCheckReturnTypes checks at parse time
 * through checkBoolBoolBool.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class XorOperator extends AbstractInfixOperator {
	
	public static XorOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException {
		// Matches "xor" exactly, or "xor" followed by a character that is neither a letter nor a
		// digit. So "xor b" and "xor(" match, while "xorx" and "xor1" return null and are not
		// taken as the operator.
		if ("xor".equals(paStr)||(paStr.length()>3&&paStr.startsWith("xor")&&!Character.isLetterOrDigit(paStr.charAt(3)))) {
			XorOperator xorOperator = new XorOperator(paStrOriginalSource, paIntLine, paIntCol);
			xorOperator.strSource = "xor";
			xorOperator.iSrcLength = 3;
			return xorOperator;
		} else {
			return null; 
		}
	}
	
	/*Konstruktoren*/
	
	public XorOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/*Implementierung von Abstract*/
	
	@Override
	public int getPriorityLevel() {
		// The lowest level of the operators here, below TimesOperator at 4 and PotentizeOperator
		// at 5.
		return 1;
	}
	
	@Override
	public final Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException {
		if (paObjLeft==null) {
			throw new ExpressionEvaluationException(this, "left operand is null");
		}
		if (!(paObjLeft instanceof Boolean)) {
			throw new ExpressionEvaluationException(this, "left operand is "+ (paObjLeft + ":" +  paObjLeft.getClass().getName()) + " ; Boolean expected");
		}
		Boolean bLeftValue = (Boolean) paObjLeft;
		if (paObjRight==null) {
			throw new ExpressionEvaluationException(this, "right operand is null");
		}
		if (!(paObjRight instanceof Boolean)) {
			throw new ExpressionEvaluationException(this, "right operand is "+ (paObjRight + ":" +  paObjRight.getClass().getName()) + " ; Boolean expected");
		}
		Boolean bRightValue = (Boolean) paObjRight;
		// The result is true when exactly one side is true: true xor false gives TRUE, true xor
		// true gives FALSE. Any exception raised here is rewrapped as an evaluation error.
		try {
			return (bLeftValue.booleanValue()!=bRightValue.booleanValue())?Boolean.TRUE:Boolean.FALSE;
		} catch (Exception e) {
			throw new ExpressionEvaluationException(this, ""+e);
		}
	}
	
	@Override
	public final Object[] getCheckReturnTypes(Object[] paIntArrLeft, Object[] paIntArrRight) throws ExpressionParseException {
		// Both sides must check as Boolean, and the result type is Boolean.
		return AbstractInfixOperator.checkBoolBoolBool(this, paIntArrLeft, paIntArrRight);
	}
	
}
