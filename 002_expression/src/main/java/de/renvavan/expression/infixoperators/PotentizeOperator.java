/*
 * Recognizes a power operator, written as "**" or "^", and evaluates it on two numeric operands.
 * parse checks the start of the remaining text and returns a configured instance, or null when
 * neither spelling is there. It records the matched spelling in strSource and its length in
 * iSrcLength. eval rejects null or non-Number operands, raises the left value to the right in
 * double arithmetic, and returns the result as a BigDecimal; getCheckReturnTypes hands the
 * parse-time type check to checkNumNumNum.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class PotentizeOperator extends AbstractInfixOperator {
	
	public static PotentizeOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException {
		// Only the prefix is tested, so "**3" yields an operator of length 2 and "^2" one of
		// length 1, while "*3" returns null and is left to TimesOperator, which refuses a "*"
		// followed by a second "*".
		if (paStr.startsWith("**")) {
			PotentizeOperator potentizeOp = new PotentizeOperator(paStrOriginalSource, paIntLine, paIntCol);
			potentizeOp.strSource = "**";
			potentizeOp.iSrcLength = 2;
			return potentizeOp;
		} else if (paStr.startsWith("^")) {
			PotentizeOperator potentizeOp = new PotentizeOperator(paStrOriginalSource, paIntLine, paIntCol);
			potentizeOp.strSource = "^";
			potentizeOp.iSrcLength = 1;
			return potentizeOp; 
		} else {
			return null;
		}
	}
	
	/*Konstruktoren*/
	
	public PotentizeOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/*Implementierung von Abstract*/
	
	@Override
	public int getPriorityLevel() {
		// One level above TimesOperator.
		return 5;
	}
	
	@Override
	public final Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException {
		if (paObjLeft==null) {
			throw new ExpressionEvaluationException(this, "left operand is null");
		}
		if (!(paObjLeft instanceof Number)) {
			throw new ExpressionEvaluationException(this, "left operand is "+ (paObjLeft + ":" +  paObjLeft.getClass().getName()) + " ; BigDecimal expected");
		}
		if (paObjRight==null) {
			throw new ExpressionEvaluationException(this, "right operand is null");
		}
		if (!(paObjRight instanceof Number)) {
			throw new ExpressionEvaluationException(this, "right operand is "+ (paObjRight + ":" +  paObjRight.getClass().getName()) + " ; BigDecimal expected");
		}
		// Each operand goes through its string form and Double.parseDouble, so a BigDecimal or
		// long with more significant digits than a double holds is rounded before the power is
		// taken.
		String strLeftValue = paObjLeft + "";
		String strRightValue = paObjRight + "";
		// new BigDecimal(double) keeps the exact binary value, e.g. 2 ** 0.5 yields a long digit
		// string. A NaN or infinite result, e.g. a negative base with exponent 0.5, is reported
		// as an evaluation error.
		double dResult = Math.pow(Double.parseDouble(strLeftValue), Double.parseDouble(strRightValue));
		// Overflow is caught here too: 10 ** 400 exceeds the double range, Math.pow returns
		// infinity, and the expression fails instead of returning a value.
		if (Double.isNaN(dResult) || Double.isInfinite(dResult)) {
			throw new ExpressionEvaluationException(this, "result is not a finite number");
		}
		return new BigDecimal(dResult);
	}

	@Override
	public final Object[] getCheckReturnTypes(Object[] paIntArrLeft, Object[] paIntArrRight) throws ExpressionParseException {
		// Both operand type lists are checked as numeric, with a numeric result type.
		return AbstractInfixOperator.checkNumNumNum(this, paIntArrLeft, paIntArrRight);
	}
	
}
