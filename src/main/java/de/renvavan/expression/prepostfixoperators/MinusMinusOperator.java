/*
 * Implements the decrement operator "--" on a variable. parse recognizes the two-character token,
 * getCheckReturnTypes checks at parse time that the operand may be numeric, and eval reads the
 * operand, subtracts one, writes the result back and returns it.
 */
package de.renvavan.expression.prepostfixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class MinusMinusOperator extends AbstractPrePostfixOperator
{


	public static MinusMinusOperator parse(String paStr, int paIntLine,
			int paIntCol, String paStrOriginalSource)
			throws ExpressionParseException
	{
		// Returns null when the text does not start with "--", so no token is created. Otherwise
		// the token's source is always "--" and its length is 2.
		if (paStr.startsWith("--"))
		{
			MinusMinusOperator minusMinusOp = new MinusMinusOperator(paStrOriginalSource, paIntLine, paIntCol);
			paStr = minusMinusOp.strSource = "--";
			minusMinusOp.iSrcLength = paStr.length();
			return minusMinusOp;
		}
		return null;
	}// parse


	public MinusMinusOperator(String paStrOriginalSource, int paIntLine,
			int paIntCol)
	{
		super(paStrOriginalSource, paIntLine, paIntCol);
	}// MinusMinusOperator


	/**
	 * eval
	 */
	public Object eval(AbstractRuntimeEnvironment paRunEnv, AbstractToken paTok)
			throws ExpressionEvaluationException
	{
		// The operand is checked for Assignable before it is evaluated, so nothing is read from a
		// token that cannot be written back.
		if (!(paTok instanceof Assignable))
		{
			throw new ExpressionEvaluationException(
					this,
					"operand is "+paTok+":"+paTok.getClass().getName() + " ; variable expected");
		}// if

		Object valObject = paTok.eval(paRunEnv);

		if (valObject == null)
		{
			throw new ExpressionEvaluationException(this, "operand missed");
		}// if

		if (!(valObject instanceof Number))
		{
			throw new ExpressionEvaluationException(
					this,
					"left operand is "+valObject+":"+valObject.getClass().getName() + " ; numeric expected");
		}// if

		// The value goes through its string form, so any Number type gives a BigDecimal result.
		// For example, Integer 5 becomes BigDecimal 4, and Double 2.5 becomes 1.5.
		valObject = new BigDecimal(""+valObject).add(new BigDecimal(-1.0));

		Assignable varNameTok = (Assignable) paTok;

		// The new value is stored before it is returned. The caller therefore gets the value the
		// variable now holds, not the old one.
		varNameTok.set(paRunEnv, valObject);

		return valObject;

	}// eval


	public int[] getCheckReturnTypes(int[] paIntArrTypes)
			throws ExpressionParseException
	{
		// Fails at parse time when Types.isInOrUnknown rejects the operand's possible types for
		// RET_TYPE_NUM. The declared result type is always numeric.
		if (!Types.isInOrUnknown(Types.RET_TYPE_NUM,paIntArrTypes))
		{
			throw new ExpressionParseException(getLine(), getCol(),
					getOriginalSource(), "numeric type expected");
		}// if
		return new int[] {Types.RET_TYPE_NUM};
	}// getCheckReturnTypes


}// class MinusMinusOperator
