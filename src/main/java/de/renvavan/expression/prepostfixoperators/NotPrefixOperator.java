/*
 * Logical not for the prepostfix hierarchy, working the same way as the prefixoperators version.
 * parse recognizes "!" as a one-character token, eval evaluates the operand token it is handed and
 * inverts a Boolean, and getCheckReturnTypes requires a boolean or unknown operand type at parse
 * time.
 */
package de.renvavan.expression.prepostfixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * NotPrefixOperator !
 */
public class NotPrefixOperator extends AbstractPrePostfixOperator
{


	/**
	 * parse
	 */
	public static NotPrefixOperator parse(String paStr,int paIntLine,int paIntCol,String paStrOriginalSource)
		throws ExpressionParseException
	{
		// Only the first character is examined, so input such as "!=" also matches and yields a
		// one-character token.
		if (paStr.startsWith("!"))
		{
			final NotPrefixOperator notOp=new NotPrefixOperator(paStrOriginalSource,paIntLine,paIntCol);

			// The chained assignment sets both strSource and the local paStr to "!", so the next
			// line records a length of 1.
			paStr=notOp.strSource="!";
			notOp.iSrcLength=paStr.length();

			return(notOp);
		}//if

		return(null);

	}//parse


	/**
	 * NotPrefixOperator
	 * @param paStrOriginalSource
	 * @param paIntLine
	 * @param paIntCol
	 */
	public NotPrefixOperator(String paStrOriginalSource,int paIntLine,int paIntCol)
	{
		super(paStrOriginalSource,paIntLine,paIntCol);
	}//NotPrefixOperator


	/**
	 * eval
	 * @param paRunEnv
	 * @param paTok
	 * @return
	 * @throws ExpressionEvaluationException
	 */
	public Object eval(AbstractRuntimeEnvironment paRunEnv,AbstractToken paTok) throws ExpressionEvaluationException
	{
		// The operand is evaluated on every call, and nothing is written back, whatever kind of
		// token it is.
		return eval(paTok.eval(paRunEnv));
	}//eval


	private Object eval(Object paObjValue)throws ExpressionEvaluationException
	{
		// A null operand value is an error here, not false.
		if(paObjValue==null)
		{
			throw(new ExpressionEvaluationException(this,"operand missed"));
		}
		if(!(paObjValue instanceof Boolean))
		{
			// For an Integer operand 1 the message reads "operand is 1:java.lang.Integer ; Boolean
			// expected".
			throw new ExpressionEvaluationException(this,"operand is "+paObjValue+":"+paObjValue.getClass().getName()+" ; Boolean expected");
		}
		// Returns the shared Boolean constants: true gives Boolean.FALSE and false gives
		// Boolean.TRUE.
		return(((Boolean)paObjValue).booleanValue()==false?Boolean.TRUE:Boolean.FALSE);
	}//eval


	/**
	 * getCheckReturnTypes
	 * @param paIntArrTypes
	 * @return
	 * @throws ExpressionParseException
	 */
	public int[] getCheckReturnTypes(int[] paIntArrTypes) throws ExpressionParseException
	{
		// An operand whose types are unknown passes, which leaves the Boolean check to eval.
		if(!Types.isInOrUnknown(Types.RET_TYPE_BOOL,paIntArrTypes))
		{
			throw(new ExpressionParseException(getLine(),getCol(),getOriginalSource(),"boolean type expected"));
		}

		return(new int[]{Types.RET_TYPE_BOOL});

	}//getCheckReturnTypes

}//class NotPrefixOperator
