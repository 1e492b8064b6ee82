/*
 * Recognizes a single "*" and multiplies two numeric operands exactly. parse returns a configured
 * instance, or null when the text does not begin with a lone "*". eval rejects null or non-Number
 * operands and multiplies their BigDecimal forms. Type checking at parse time goes through
 * checkNumNumNum.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class TimesOperator extends AbstractInfixOperator {
	
	public static TimesOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException {
		// Matches "*" on its own, or "*" followed by any character except a second "*". For
		// example, "*2" and "* x" give length 1, while "**2" returns null so that it can be read
		// as a power.
		if ("*".equals(paStr)||(paStr.length()>1&&paStr.startsWith("*")&&paStr.charAt(1)!='*')) {
			TimesOperator timesOperator = new TimesOperator(paStrOriginalSource, paIntLine, paIntCol);
			timesOperator.strSource = "*";
			timesOperator.iSrcLength = 1;
			return timesOperator;
		} else {
			return null; 
		}
	}
	
	/*Konstruktoren*/
	
	public TimesOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/*Implementierung von Abstract*/
	
	@Override
	public int getPriorityLevel() {
		// Sits below PotentizeOperator at 5 and above XorOperator at 1.
		return 4;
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
		// Building each BigDecimal from the operand's string keeps decimal digits exactly, and
		// multiply does not round. For example, 1.5 * 2.00 gives 3.000, whose scale is the sum of
		// the operand scales.
		String strLeftValue = paObjLeft + "";
		String strRightValue = paObjRight + "";
		return new BigDecimal(strLeftValue).multiply(new BigDecimal(strRightValue));
	}

	@Override
	public final Object[] getCheckReturnTypes(Object[] paIntArrLeft, Object[] paIntArrRight) throws ExpressionParseException {
		return AbstractInfixOperator.checkNumNumNum(this, paIntArrLeft, paIntArrRight);
	}
	
}
