/*
 * Parses and evaluates one operand of an expression: an optional prefix operator, one operand
 * token and an optional postfix operator. parse walks the input by the running iSrcLength and
 * gives each piece a column equal to the start column plus the characters already consumed.
 * parseSubExpression chooses the operand token. Evaluation and type checking both apply the prefix
 * operator to the token first and the postfix operator last.
 */
package de.renvavan.expression;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.functions.AbstractFunction;
import de.renvavan.expression.prefixoperators.AbstractPrefixOperator;
import de.renvavan.expression.prefixoperators.MinusMinusPrefixOperator;
import de.renvavan.expression.prefixoperators.PlusPlusPrefixOperator;
import de.renvavan.expression.tokencomplex.Assignment;
import de.renvavan.expression.tokencomplex.ParenthesisArea;
import de.renvavan.expression.tokencomplex.Sequence;
import de.renvavan.expression.tokencomplex.VariableName;
import de.renvavan.expression.tokensimple.NumberLiteral;
import de.renvavan.expression.tokensimple.ReservedWord;
import de.renvavan.expression.tokensimple.StringLiteral;
import de.renvavan.expression.util.ParserUtil;

public class SubExpression extends Expression {

    /**
     * The operand token; never null after a successful parse, since parseSubExpression throws
     * rather than return null.
     */
    protected AbstractToken subToken;

    protected AbstractPrefixOperator prefixOperator;
    /**
     * Typed as AbstractPrefixOperator because postfix parsing yields the same operator classes, as
     * the ++ and -- checks below show.
     */
    protected AbstractPrefixOperator postfixOperator;

    /**
	 * Constructor for SubExpression.
	 * @param paStrOriginalSource
	 * @param paIntLine
	 * @param paIntCol
	 */
	public SubExpression(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	public static SubExpression parse( String paStr, int paIntLine, int paIntCol, String paStrOriginalSource ) throws ExpressionParseException {
		SubExpression subExp = new SubExpression(paStrOriginalSource, paIntLine, paIntCol);

        // parse whites
		int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(subExp.iSrcLength));
		subExp.iSrcLength += iWhites;

        // prefix operator
		AbstractPrefixOperator prefixOperator = AbstractPrefixOperator.parsePrefixOperator(paStr.substring(subExp.iSrcLength), paIntLine, paIntCol + subExp.iSrcLength, paStrOriginalSource);
		if (prefixOperator != null) {
			subExp.prefixOperator = prefixOperator;
			subExp.iSrcLength += prefixOperator.getSrcLength();
		}

        // parse whites
        iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(subExp.iSrcLength));
        subExp.iSrcLength += iWhites;
        
		AbstractToken token = parseSubExpression( paStr.substring(subExp.iSrcLength), paIntLine, paIntCol + subExp.iSrcLength, paStrOriginalSource );
		subExp.subToken = token;
		subExp.iSrcLength += token.getSrcLength();

        // postfix operator
		AbstractPrefixOperator postfixOperator = AbstractPrefixOperator.parsePostfixOperator(paStr.substring(subExp.iSrcLength), paIntLine, paIntCol + subExp.iSrcLength, paStrOriginalSource);
		if (postfixOperator != null) {
			subExp.postfixOperator = postfixOperator;
			subExp.iSrcLength += postfixOperator.getSrcLength();
		}

        // Increment and decrement are rejected at parse time for any operand other than a variable
        // name, such as a literal or a parenthesised expression; the error points at the start of
        // this operand.
        if ( (prefixOperator instanceof PlusPlusPrefixOperator) ||
             (prefixOperator instanceof MinusMinusPrefixOperator) ||
             (postfixOperator instanceof PlusPlusPrefixOperator) ||
             (postfixOperator instanceof MinusMinusPrefixOperator) ) {
            if ( !(token instanceof VariableName) ) {  // no variable
                throw new ExpressionParseException( paIntLine, paIntCol, paStrOriginalSource, "operators ++ and -- only for variables available" );
            }
        }

        return subExp;
	}

    /**
     * Parsers run in a fixed order and the first non-null result wins, so an earlier parser takes
     * input a later one would also accept; the if body is empty because the assignments inside the
     * condition do the work, and empty or unrecognised input raises ExpressionParseException.
     */
    private static AbstractToken parseSubExpression( String paStr, int paIntLine, int paIntCol, String paStrOriginalSource ) throws ExpressionParseException {
        AbstractToken retToken = null;
        // parse subExpression
        if (paStr.length() > 0 &&
                ((retToken = ParenthesisArea.parse(paStr,  paIntLine, paIntCol, paStrOriginalSource)) != null ||
                 (retToken = NumberLiteral.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null ||
                (retToken = StringLiteral.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null ||
                (retToken = ReservedWord.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null ||
                (retToken = Sequence.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null ||
                (retToken = AbstractFunction.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null ||
                (retToken = Assignment.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null ||
                (retToken = VariableName.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
                ) ) {
        }
        if (retToken != null) {
            return retToken;
        } else {
            throw new ExpressionParseException( paIntLine, paIntCol, paStrOriginalSource, "no subExpression recognized" );
        }
    }

    public Object eval( AbstractRuntimeEnvironment paRunEnv ) throws ExpressionEvaluationException {
        Object retObject = null;
        if (prefixOperator != null) {
            // The prefix operator receives the token, not its value, and produces the result
            // itself.
            retObject = prefixOperator.eval(paRunEnv, subToken);
        } else {
            retObject = subToken.eval(paRunEnv);
        }
        if (postfixOperator != null) {
            // The postfix operator's result is discarded: the value returned is the one obtained
            // before it ran.
            postfixOperator.eval(paRunEnv, subToken);
        }
        return retObject;
    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        // Types flow in the same order as eval: token types, then the prefix mapping, then the
        // postfix mapping.
        int[] retTypes = subToken.getCheckReturnTypes();
        if (prefixOperator != null) {
            retTypes = prefixOperator.getCheckReturnTypes(retTypes);
        }
        if (postfixOperator != null) {
            retTypes = postfixOperator.getCheckReturnTypes(retTypes);
        }
        return retTypes;
    }
    
    public AbstractToken getToken() {
    	return subToken;
    }

    public void organizeOperatorPriority() {
        // Only the token is reorganised; prefix and postfix operators are left as parsed.
        subToken.organizeOperatorPriority();
    }

    public String toString() {
    	String strRet = this.getClass().getName();
    	if (prefixOperator != null) {
    		strRet += "\n" + prefixOperator;
    	}
		strRet += "\n" + subToken;
		if (postfixOperator != null) {
			strRet += "\n" + postfixOperator;
    	}
		return strRet;
    }
}
