/*
 * Parses and represents a variable reference in an expression. parse reads an identifier from the
 * start of the input, rejects reserved words and operator names, and records both the bare name
 * and a source span that also covers trailing whitespace and comments. The stored name is then the
 * key that eval, set and remove use to read, write or delete the value in the given runtime
 * environment.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.infixoperators.AbstractInfixOperator;
import de.renvavan.expression.prepostfixoperators.AbstractPrePostfixOperator;
import de.renvavan.expression.tokensimple.ReservedWord;
import de.renvavan.expression.util.ParserUtil;

public class Variable extends AbstractToken implements Assignable {

	/**
	 * Bare identifier without any trailing whitespace; used as the key into the runtime
	 * environment.
	 */
	String strVarName;
	//------------------------------------------------------------------
	/**
	 * parses a variable: java identifier followed by whites and comments
	 */
	public static Variable parse(String paStr, int paIntLine, int paIntCol,
								 String paStrOriginalSource)
			throws ExpressionParseException {

		Variable varName = new Variable(paStrOriginalSource, paIntLine, paIntCol);

		// Returns null instead of throwing when the input does not start with an identifier.
		if(!Character.isJavaIdentifierStart(paStr.charAt(0))) {
			return null;
		}

		int iRun;
		for(iRun=1 ; iRun < paStr.length() ; iRun++) {
			char cTmp = paStr.charAt(iRun);
			if( ! Character.isJavaIdentifierPart(cTmp)) {
				// A colon stays inside the name only when an identifier-start character follows
				// it. For example, "ns:x + 1" stops at the space, giving "ns:x", while "a:1" and
				// "a:" stop before the colon.
				if(cTmp == ':' &&
				   (iRun < paStr.length() - 1)
				   && Character.isJavaIdentifierStart(paStr.charAt(iRun+1))) {
					continue;
				}
				else break;
			}
		}
		// Both fields hold the bare identifier until whitespace is appended to strSource below.
		varName.strSource = paStr.substring(0, iRun);
		varName.strVarName = paStr.substring(0, iRun);
		varName.iSrcLength = iRun;

		// These checks run before trailing whitespace is appended.
		if(ReservedWord.isReservedWord(varName.getSource())) {
			throw new ExpressionParseException(paIntLine, paIntCol, paStr,
										varName.getSource() + " is an reserved word");
		}
		if(AbstractInfixOperator.isOperator(varName.getSource())) {
			throw new ExpressionParseException(paIntLine, paIntCol, paStr,
										varName.getSource() + " is an infix operator");
		}
		if(AbstractPrePostfixOperator.isOperator(varName.getSource())) {
			throw new ExpressionParseException(paIntLine, paIntCol, paStr,
										varName.getSource() + " is an prefix operator");
		}
		// Only the source span and length grow here, not strVarName. For example, "x  + 1" yields
		// name "x" and length 3.
		int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
		iRun += iWhites;
		varName.strSource = paStr.substring(0, iRun);
		varName.iSrcLength = iRun;
 		return varName;
	}
	//------------------------------------------------------------------------------------
	public Variable(String paStrOriginalSource, int paIntLine, int paIntCol){
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	//---------------------------------------------------------------------------------
	public Object eval(AbstractRuntimeEnvironment paRunEnv)
		 throws ExpressionEvaluationException {
		return paRunEnv.getVariable(strVarName);
	}

	//----------------------------------------------------------------------------------
	public String toString() {
		String strRet;

		strRet = new StringBuffer().append(getClass().getName()).append(" srcLength: ")
								.append(getSrcLength()).append(" variable name: ")
								.append(getSource()).toString();
		return strRet;
	}
	//--------------------------------------------------------------------------------------------
	public void organizeOperatorPriority() {
	}
	//--------------------------------------------------------------------------------------------
	public int[] getCheckReturnTypes() throws ExpressionParseException {
        // The result type is only known after runtime lookup, so it is reported as unknown.
        return new int[]{Types.RET_TYPE_UNKNOWN};
	}
	//------------------------------------------------------------
	//INTERFACE:		Assignable
	public void set(AbstractRuntimeEnvironment paRunEnv, Object paObjValue)
				throws ExpressionEvaluationException {
		paRunEnv.setVariable(strVarName, paObjValue);
	}
	//----------------------------------------------------------------------------------
	public Object remove(AbstractRuntimeEnvironment paRunEnv)
				throws ExpressionEvaluationException {
		paRunEnv.removeVariable(strVarName);
		// Always returns null.
		return null;
	}
}
