/*
 * Recognizes a leading "!" and negates a Boolean operand. parse returns an instance of length 1,
 * or null. The public eval evaluates the operand token in the runtime environment and passes the
 * value to a private overload that does the checks and the negation. getCheckReturnTypes checks
 * the operand's types at parse time and declares Boolean as the only result type.
 */
package de.renvavan.expression.prepostfixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class NotPrefixOperator extends AbstractPrePostfixOperator {
	
	public static NotPrefixOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException {
		// Only the first character is tested, so "!x" and "!(a)" both yield an operator of length
		// 1.
		if (paStr.startsWith("!")) {
			NotPrefixOperator notOp = new NotPrefixOperator(paStrOriginalSource, paIntLine, paIntCol);
			notOp.strSource = "!";
			notOp.iSrcLength = 1;
			return notOp; 
		} else {
			return null;
		}
	}
	
	/*Konstruktoren*/
	
	public NotPrefixOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/*Implementierung von Abstract*/
	
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv, AbstractToken paTok) throws ExpressionEvaluationException {
		// The operand is evaluated first; unlike the increment operators, nothing is assigned
		// back.
		return eval(paTok.eval(pRunEnv));
	}
	
	private Object eval(Object paObjValue) throws ExpressionEvaluationException {
		if (paObjValue==null) {
			throw new ExpressionEvaluationException(this, "operand missed");
		}
		if (!(paObjValue instanceof Boolean)) {
			throw new ExpressionEvaluationException(this, "operand is "+ (paObjValue + ":" +  paObjValue.getClass().getName()) + " ; Boolean expected");
		}
		Boolean bValue = (Boolean) paObjValue;
		// A false operand gives TRUE and a true one gives FALSE, using the shared Boolean
		// constants.
		return (bValue.booleanValue()==false)?Boolean.TRUE:Boolean.FALSE;
	}
	
	@Override
	public final Object[] getCheckReturnTypes(Object[] paIntArrTypes) throws ExpressionParseException {
		// If Types.isInOrUnknown does not accept Boolean for the operand's type list, the error is
		// raised with this operator's line and column.
		if (!Types.isInOrUnknown(Boolean.class, paIntArrTypes)) {
			throw new ExpressionParseException(this.getLine(), this.getCol(), getOriginalSource(), "boolean type expected");
		}
		return new Object[] {Boolean.class};
	}
	
}
