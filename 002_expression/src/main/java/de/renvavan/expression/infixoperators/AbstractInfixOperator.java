package de.renvavan.expression.infixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.util.Arrays;

/**
 * base class for infix operators like <code>+,-,*</code>
 */
public abstract class AbstractInfixOperator {

	protected int iLine;
	protected int iCol;
	/**
	 * strSource and iSrcLength are set by the subclass parse methods after construction; an
	 * operator built only through a constructor keeps a null source and length 0.
	 */
	protected String strSource;
	protected int iSrcLength = 0;

	protected String strOriginalSource;

	/** Constructor */
	protected AbstractInfixOperator() {
		super();
	}

	/**
	 * Constructor with position-information
	 * 
	 * @param paStrOriginalSource whole original source expression
	 * @param paIntLine line
	 * @param paIntCol col
	 */
	public AbstractInfixOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
		// The whole expression text is kept for error messages; the operator's own source text and
		// length are not set here.
		strOriginalSource = paStrOriginalSource;
		iLine = paIntLine;
		iCol = paIntCol;
	}

	public int getLine() {
		return iLine;
	}

	public int getCol() {
		return iCol;
	}

	public String getSource() {
		return strSource;
	}

	public int getSrcLength() {
		return iSrcLength;
	}

	public String getOriginalSource() {
		return strOriginalSource;
	}

	/**
	 * tests if strPa is an Operator
	 * 
	 * @return is infix-operator like <code>+, -, *, or, and, ...</code>
	 */
	@SuppressWarnings("nls")
	public static boolean isOperator(String strPa) {
		boolean bRet = false;

		if (   "+".equals(strPa)
		    || "-".equals(strPa)
		    || "*".equals(strPa)
		    || "**".equals(strPa)
		    || "^".equals(strPa)
		    || "/".equals(strPa)
		    || "%".equals(strPa)
		    || "mod".equals(strPa)
		    || "and".equals(strPa)
		    || "or".equals(strPa)
		    || "nand".equals(strPa)
		    || "nor".equals(strPa)
		    || "==".equals(strPa)
		    || "<=".equals(strPa)
		    || "=<".equals(strPa)
		    || ">=".equals(strPa)
		    || "=>".equals(strPa)
		    || "!=".equals(strPa)
		    || "<>".equals(strPa)
		    || "&&".equals(strPa)
		    || "&".equals(strPa)
		    || "and".equals(strPa)
		    || "|".equals(strPa)
		    || "||".equals(strPa)
		    || "or".equals(strPa)
		    || "nand".equals(strPa)
		    || "nor".equals(strPa)
		    || "xor".equals(strPa)
		    || "++".equals(strPa)
		    || "--".equals(strPa)
		    || "-".equals(strPa)
		    || "!".equals(strPa)
		    || ":=".equals(strPa)
		    || "+=".equals(strPa)
		    || "-=".equals(strPa)
		    || "*=".equals(strPa)
		    || "/=".equals(strPa)
		    || ":>=".equals(strPa)
		    || ":min=".equals(strPa)
		    || ":<=".equals(strPa)
		    || ":max=".equals(strPa)
		) {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * parses an infix-operator from a String
	 * @return infix-operator
	 */
	public static AbstractInfixOperator parseInfixOperator(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
			throws ExpressionParseException {
		// Parsers are tried in this order. A parser that accepts a token as a prefix must come
		// after any parser for a longer token sharing that prefix; AndAnd takes "&&" by prefix and
		// comes before And. The result is null when nothing matches, and getSrcLength gives the
		// number of characters consumed.
		AbstractInfixOperator retOperator = null;
		// the first parser that matches wins; bFake only drives the short-circuit chain
		boolean bFake = false
				|| (retOperator = PlusOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = MinusOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = PotentizeOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = TimesOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = DivideOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = ModuloOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = EqualOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = NotEqualOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = LessOrEqualOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = LessThanOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = GreaterOrEqualOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = GreaterThanOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = AndAndOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = OrOrOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = AndOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = OrOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = NandOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = NorOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
				|| (retOperator = XorOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
		;
		return retOperator;
	}

	@SuppressWarnings("nls")
	@Override
	public String toString() {
		// Calls the abstract getPriorityLevel, so it works only on concrete subclasses.
		String strRet = "" + getClass().getName() + " priorityLevel: " + getPriorityLevel() + " source: " + getSource();
		return strRet;
	}

	/**
	 * evaluates `left <operator> right` at runtime
	 * 
	 * @param paObjLeft 
	 * @param paTokRight
	 * @return result of `left <operator> right`
	 * @throws ExpressionEvaluationException In case of wrong parameters for right or left or exceptions or a missing expected feature
	 */
	public Object eval(Object paObjLeft, AbstractToken paTokRight, AbstractRuntimeEnvironment pRunEnv)
			throws ExpressionEvaluationException {
		// The default evaluates the right operand eagerly; short-circuiting operators override
		// this overload to skip it.
		return eval(paObjLeft, paTokRight.eval(pRunEnv));
	}

	/**
	 * evaluates `left <operator> right` at runtime
	 * 
	 * @param paObjLeft
	 * @param paObjRight
	 * @return result of `left <operator> right`
	 * @throws ExpressionEvaluationException In case of wrong parameters for right or left or exceptions or a missing expected feature
	 */
	public abstract Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException;

	/**
	 * getCheckReturnTypes - indicates allowed resulT for given parameterTypes
	 * 
	 * o = UNKNOWN
	 * 
	 * @param paObjLeft
	 * @param paObjRight
	 * @return <code>{ String.class }</code> if the result of `left operator right` is an String.<br/>
	 *  <code>{ Types.UNKNOWN_CLASS }</code> if the result of `left operator right` is an unknown type<br/>
	 *  <code>{ Types.UNKNOWN_CLASS, String.class }</code> if the result of `left operator right` is an unknown type or a String<br/>
	 * 
	 * @throws ExpressionParseException if the allowed types are not (yet) known
	 */
	public abstract Object[] getCheckReturnTypes(Object[] paObjLeft, Object[] paObjRight) throws ExpressionParseException;

	public abstract int getPriorityLevel();

	/** checks <code>boolean <operator> boolean -> boolean</code> 
	 * @throws ExpressionParseException */
	protected static Object[] checkBoolBoolBool(AbstractInfixOperator paInfxOp, Object[] paIntArrLeft, Object[] paIntArrRight)
			throws ExpressionParseException {
		// The left operand is checked first, so its error is the one reported when both are wrong.
		// Each side's possible types must pass Types.isInOrUnknown for Boolean, and the result is
		// always Boolean.
		Object[] iTypesArr = paIntArrLeft;
		if (!Types.isInOrUnknown(Boolean.class, iTypesArr)) {
			throw new ExpressionParseException(paInfxOp.getLine(), paInfxOp.getCol(), paInfxOp.getOriginalSource(),
					"boolean type expected");
		}

		iTypesArr = paIntArrRight;
		if (!Types.isInOrUnknown(Boolean.class, iTypesArr)) {
			throw new ExpressionParseException(paInfxOp.getLine(), paInfxOp.getCol(), paInfxOp.getOriginalSource(),
					"boolean type expected");
		}

		return new Object[] { Boolean.class };
	}

	/** checks <code>Number <operator> Number -> Number</code> 
	 * @throws ExpressionParseException */
	@SuppressWarnings("nls")
	public static Object[] checkNumNumNum(AbstractInfixOperator paInfxOp, Object[] paIntArrLeft, Object[] paIntArrRight)
			throws ExpressionParseException {
		// The same pattern for Number. Only the left-side message lists the offending types.
		Object[] iTypesArr = paIntArrLeft;
		if (!Types.isInOrUnknown(Number.class, iTypesArr)) {
			throw new ExpressionParseException(paInfxOp.getLine(), paInfxOp.getCol(), paInfxOp.getOriginalSource(),
					"numeric type expected " + Arrays.asList(iTypesArr));
		}

		iTypesArr = paIntArrRight;
		if (!Types.isInOrUnknown(Number.class, iTypesArr)) {
			throw new ExpressionParseException(paInfxOp.getLine(), paInfxOp.getCol(), paInfxOp.getOriginalSource(),
					"numeric type expected");
		}

		return new Object[] { Number.class };
	}

}
