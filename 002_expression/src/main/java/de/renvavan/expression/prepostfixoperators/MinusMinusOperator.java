/*
 * Decrements a variable by one, writes the new value back through the runtime environment, and
 * returns it. parse matches "--" at the start of the text. eval first requires the operand token
 * to be Assignable, then evaluates it, requires a non-null Number, subtracts one, and stores the
 * result with Assignable.set.
 */
package de.renvavan.expression.prepostfixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class MinusMinusOperator extends AbstractPrePostfixOperator {
	
	public static MinusMinusOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException {
		if (paStr.startsWith("--")) {
			MinusMinusOperator minusMinusOp = new MinusMinusOperator(paStrOriginalSource, paIntLine, paIntCol);
			minusMinusOp.strSource = "--";
			minusMinusOp.iSrcLength = 2;
			return minusMinusOp;
		} else {
			return null;
		}
	}
	
	/*Konstruktoren*/
	
	public MinusMinusOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/*Implementierung von Abstract*/
	
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv, AbstractToken paTok) throws ExpressionEvaluationException {
		// The operand must be Assignable because the result is written back. This is checked
		// before the token is evaluated, so a constant such as "--5" fails without being
		// evaluated.
		if (!(paTok instanceof Assignable)) {
			throw new ExpressionEvaluationException(this, "operand is "+ (paTok + ":" +  paTok.getClass().getName()) + " ; variable expected");
		}
		Object valObject = paTok.eval(pRunEnv);
		if (valObject==null) {
			throw new ExpressionEvaluationException(this, "operand missed");
		}
		if (!(valObject instanceof Number)) {
			throw new ExpressionEvaluationException(this, "left operand is "+ (valObject + ":" +  valObject.getClass().getName()) + " ; numeric expected");
		}
		// The value passes through its string form into a BigDecimal, so the stored result is
		// always a BigDecimal even if the variable held an Integer; for example, 5 becomes 4 and
		// 2.5 becomes 1.5.
		String valString = valObject + "";
		valObject = new BigDecimal(valString).add(new BigDecimal(-1));
		//set variable:
		Assignable varNameTok = (Assignable) paTok;
		// The write happens before the return, so the variable and the returned value are the same
		// object.
		varNameTok.set(pRunEnv, valObject);
		return valObject;
	}
		
}
