/*
 * Parses expression source text into a tree and evaluates that tree against a runtime environment.
 * The file also holds a console run that checks the language case by case. parseEasy reads a
 * sub-expression and then an infix operator, over and over, skipping whitespace and comments
 * between them, and stops when no operator follows. parseStrict rejects any non-blank text left
 * after that. It then folds the flat operand and operator lists into an OperatorPriorityLevel and
 * checks return types against the environment. eval, isConst and the other queries delegate to
 * that level. Two string rewriters turn ${...} text and <% %> templates into expression source.
 * The helpers named test* print each case and throw RuntimeException on a mismatch.
 */
package de.renvavan.expression;

import de.renvavan.expression.util.AbstractInfixOperatorArrayList;
import de.renvavan.expression.util.Month;
import de.renvavan.expression.util.ParserUtil;
import de.renvavan.expression.util.SubExpressionArrayList;
import de.renvavan.util.CompareUtil;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An Expression has two states. After parseEasy it holds parallel lists of operands and operators.
 * After organizeOperatorPriority those lists are null and operatorPriorityLevel holds the tree
 * that all evaluation runs through. compareTo orders instances by source text, which is how main
 * checks values that are compiled expressions.
 */
public class Expression extends AbstractToken implements Comparable {

	/**
	 * Parses with line and column 0, so reported error positions count from the start of paStr.
	 */
	public static Expression parse(final String paStr, final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv) throws de.renvavan.expression.exceptions.ExpressionParseException {
		return parse(paStr, 0, 0, pRunEnv);
	}

	/**
	 * Calls parseStrict unchanged, so parse and parseStrict accept and reject the same inputs.
	 */
	public static Expression parse(final String paStr, final int paIntLine, final int paIntCol, final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv) throws de.renvavan.expression.exceptions.ExpressionParseException {
		return parseStrict(paStr, paIntLine, paIntCol, pRunEnv);
	}

	/**
	 * Same as the four-argument overload, but with line and column 0.
	 */
	public static Expression parseExpLang(final String paStr, final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv) throws de.renvavan.expression.exceptions.ExpressionParseException {
		return parseExpLang(paStr, 0, 0, pRunEnv);
	}

	/**
	 * Error columns refer to the converted text, not to paStr. The converted text starts with an
	 * added quote and replaces each ${ and } with different characters, so columns shift.
	 */
	public static Expression parseExpLang(final String paStr, final int paIntLine, final int paIntCol, final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv) throws de.renvavan.expression.exceptions.ExpressionParseException {
		final String strExp = convertExpLangToExp(paStr);
		return parseStrict(strExp, paIntLine, paIntCol, pRunEnv);
	}

	/**
	 * Requires the whole of paStr, apart from trailing blanks and comments, to form one
	 * expression. Example: for "   \"abc\"   ?" the consumed length is 3 blanks + 5 literal chars
	 * + 3 blanks = 11. The rest "?" has 0 leading blanks, so the error is reported at column 0 +
	 * 11 = 11, which is the column main expects.
	 */
	public static Expression parseStrict(final String paStr, final int paIntLine, final int paIntCol, final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv) throws de.renvavan.expression.exceptions.ExpressionParseException {
		// paStr is passed as the original source, so nested parsers can quote the whole input in
		// their error messages.
		final Expression exp = parseEasy(paStr, paIntLine, paIntCol, paStr);
		// getSrcLength already includes the trailing whitespace skipped in parseEasy. The rest is
		// therefore rescanned only to allow a trailing comment or blanks.
		if ( exp.getSrcLength() < paStr.length() ) {
			final String strRest = paStr.substring(exp.getSrcLength());
			final int iWhites = ParserUtil.parseWhitesAndComments(strRest);
			// If only blanks or comments remain, the input is accepted; any other character is an
			// error at the first position past them.
			if ( iWhites < strRest.length() ) {
				// The message depends on whether any operand was recorded. With at least one, the
				// parser treats the stray text as a missing operator or a missing end.
				if ( exp != null && exp.subExpressionList != null && exp.subExpressionList.size() > 0 ) {
					throw new de.renvavan.expression.exceptions.ExpressionParseException(paIntLine, exp.getSrcLength() + iWhites, paStr, "end of expression or infix operator expected");
				} else {
					throw new de.renvavan.expression.exceptions.ExpressionParseException(paIntLine, exp.getSrcLength() + iWhites, paStr, "no expression recognized");
				}
			}
		}
		// This must run before the type check: organizing sets operatorPriorityLevel, and the next
		// line dereferences it.
		exp.organizeOperatorPriority();
		// The returned types are discarded. The call is made for its ExpressionParseException, so
		// type conflicts such as a number plus a string fail at parse time rather than at eval.
		exp.operatorPriorityLevel.getCheckReturnTypes(pRunEnv);
		return exp;
	}

	/**
	 * Builds the flat operand/operator lists and counts consumed characters in iSrcLength. Each
	 * step parses a fresh substring starting at the consumed length, and passes column paIntCol
	 * plus that length so that nested errors point into the full text. The line number is passed
	 * through unchanged.
	 */
	public static Expression parseEasy(final String paStr, final int paIntLine, final int paIntCol, final String paStrOriginalSource) throws de.renvavan.expression.exceptions.ExpressionParseException {
		final Expression exp = new Expression(paStr, paIntLine, paIntCol);
		de.renvavan.expression.SubExpression subExp;
		de.renvavan.expression.infixoperators.AbstractInfixOperator infxOp;
		// Each pass adds one operand and then either stops or adds one operator. On exit the
		// operand list is therefore exactly one longer than the operator list; toString and the
		// priority folding both depend on this.
		while (true) {
			// Leading blanks and comments count toward the source length, so later offsets stay
			// aligned with paStr.
			int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(exp.iSrcLength));
			exp.iSrcLength += iWhites;
			// If SubExpression.parse throws, the whole parse stops; nothing is recovered from the
			// operands read so far.
			subExp = de.renvavan.expression.SubExpression.parse(paStr.substring(exp.iSrcLength), paIntLine, paIntCol + exp.iSrcLength, paStrOriginalSource);
			exp.subExpressionList.add(subExp);
			exp.iSrcLength += subExp.getSrcLength();

			// Trailing blanks are consumed even when no operator follows. This is why parseStrict
			// finds only real leftovers.
			iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(exp.iSrcLength));
			exp.iSrcLength += iWhites;

			// A null result means no infix operator starts at this position. That ends the
			// expression, and the last operand read is its final element.
			infxOp = de.renvavan.expression.infixoperators.AbstractInfixOperator.parseInfixOperator(paStr.substring(exp.iSrcLength), paIntLine, paIntCol + exp.iSrcLength, paStrOriginalSource);
			if ( infxOp == null ) {
				break;
			}
			exp.infixOperatorList.add(infxOp);
			exp.iSrcLength += infxOp.getSrcLength();
		}
		return exp;
	}

	/**
	 * The lists start empty and operatorPriorityLevel starts null. Callers must fill the lists (as
	 * parseEasy does) before organizing.
	 */
	public Expression(final String paStr, final int paIntLine, final int paIntCol) {
		super(paStr, paIntLine, paIntCol);
	}

	/**
	 * Unlike isConst and getCheckReturnTypes, this does not organize lazily. It needs
	 * operatorPriorityLevel to be set already, as parseStrict does.
	 */
	@Override
    public Object eval(final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv) throws de.renvavan.expression.exceptions.ExpressionEvaluationException {
		return this.operatorPriorityLevel.eval(pRunEnv);
	}

	/**
	 * Builds a debug listing of operands and operators, with index i pairing operator i-1 with
	 * operand i. For "1+2" before organizing this gives the class name, then "0:" with the operand
	 * 1, then "1:" with the operator and "1:" with the operand 2. Once organized, the lists are
	 * null and only the class name is printed.
	 */
	@Override
    public String toString() {
		String strRet = "";

		strRet += this.getClass().getName();
		if ( this.subExpressionList != null && this.subExpressionList.size() > 0 ) {
			strRet += "\n0:" + this.subExpressionList.get(0);
			for (int i = 1; i < this.subExpressionList.size(); ++i) {
				strRet += "\n" + i + ":" + this.infixOperatorList.get(i - 1);
				strRet += "\n" + i + ":" + this.subExpressionList.get(i);
			}
		}
		return strRet;
	}

	/**
	 * Idempotent: a second call returns at once. The first call hands both lists to
	 * OperatorPriorityLevel and then drops them, so the flat form is gone afterwards.
	 */
	@Override
	public void organizeOperatorPriority() {
		if ( this.operatorPriorityLevel != null ) {
			return;
		}
		this.operatorPriorityLevel = OperatorPriorityLevel.organizeOperatorPriority(this.subExpressionList, this.infixOperatorList);
		// From here on, every query on this object goes through operatorPriorityLevel.
		this.subExpressionList = null;
		this.infixOperatorList = null;
	}

	/**
	 * Organizes on first use, so callers holding an unorganized Expression from parseEasy can
	 * still ask for types.
	 */
	@Override
    public Object[] getCheckReturnTypes(final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv) throws de.renvavan.expression.exceptions.ExpressionParseException {
		if ( this.operatorPriorityLevel == null ) {
			this.organizeOperatorPriority();
		}
		return this.operatorPriorityLevel.getCheckReturnTypes(pRunEnv);
	}

	/**
	 * Organizes lazily, then asks the priority level for its leading operand.
	 */
	public AbstractToken getFirstSubExpression() {
		if ( this.operatorPriorityLevel == null ) {
			this.organizeOperatorPriority();
		}
		return this.operatorPriorityLevel.getFirstSubExpression();
	}

	/**
	 * Casts without checking, so comparing with a non-Expression throws ClassCastException. The
	 * order is the plain String order of getSource().
	 */
	public final int compareTo(final Object paComp) {
		return this.getSource().compareTo( ( (Expression) paComp ).getSource() );
	}

	/**
	 * Organizes lazily; constness is decided by the priority level and the given environment.
	 */
	@Override
    public boolean isConst(final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv) throws de.renvavan.expression.exceptions.ExpressionEvaluationException {
		if ( this.operatorPriorityLevel == null ) {
			this.organizeOperatorPriority();
		}
		return this.operatorPriorityLevel.isConst(pRunEnv);
	}

	/**
	 * Evaluates again on every call with no caching. Any side effects in the expression therefore
	 * repeat each time.
	 */
	@Override
    public Object getConstVal(final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv) throws de.renvavan.expression.exceptions.ExpressionEvaluationException {
		return this.eval(pRunEnv);
	}

	// turns ${...} placeholders into string concatenation of a quoted literal
	public static String convertExpLangToExp(final String paStrExpLang) {
		// Wraps the text in single quotes and turns each ${x} into '+x+'. Example: "abc${var1}def"
		// gives 'abc'+var1+'def'. A leading placeholder gives an empty literal first, as in
		// ''+var1+'def'. Characters in the text are copied unchanged.
		final StringBuffer strBuff = new StringBuffer("'");
		for (int i = 0; i < paStrExpLang.length(); ++i) {
			// indexOf from i equals i only when "${" starts exactly here. In every other case the
			// character is literal text.
			if ( paStrExpLang.indexOf("${", i) != i ) {
				strBuff.append( paStrExpLang.charAt(i) );
				continue;
			}
			strBuff.append("'+");
			// Skips the two-character "${" marker so that only the inner text is copied.
			i += 2;
			// Copies up to the closing brace. With no brace, copying runs to the end and the
			// literal closing below still follows.
			while (i < paStrExpLang.length()) {
				if ( paStrExpLang.charAt(i) == '}' ) {
					break;
				}
				strBuff.append( paStrExpLang.charAt(i) );
				++i;
			}
			// The for loop's ++i then steps past the '}' that stopped the inner loop.
			strBuff.append("+'");
		}
		strBuff.append("'");
		return strBuff.toString();
	}
	
	// turns a template with <% code %> and <%= value %> blocks into a sequence collecting output in CNC_TMPL_OUT
	public static String compileTemplate ( final String tmplStr ) {
		// Produces a sequence that accumulates output in CNC_TMPL_OUT and yields it as the last
		// element. Example: "aaa <%= 'bbb' %> ccc" becomes {CNC_TMPL_OUT:='aaa
		// ';;CNC_TMPL_OUT+=''+ 'bbb' ;CNC_TMPL_OUT+=' ccc';CNC_TMPL_OUT}. The empty element from
		// ";;" is accepted, as main's "{;;;}" case shows.
		final StringBuffer strBuff = new StringBuffer("{CNC_TMPL_OUT:='");
		int i = 0;
		while ( i < tmplStr.length() ) {
			// "<%=" is tested before "<%" because "<%" is its prefix; the other order would treat
			// every value block as a code block.
			if ( tmplStr.startsWith( "<%=",i ) ) {
				strBuff.append("';");
				// The ''+ prefix makes the value join as text, so numbers and booleans are
				// appended as strings rather than added.
				strBuff.append(";CNC_TMPL_OUT+=''+" );
				i = i + 3;
				// An unterminated block copies to the end of the template. The following i + 2
				// then lands past the end and the outer loop stops.
				while ( i < tmplStr.length() && ! tmplStr.startsWith("%>",i) ) {
					strBuff.append( tmplStr.charAt(i) );
					++i;
				}
				i = i + 2;
				strBuff.append(";CNC_TMPL_OUT+='" );
				continue;
			} else if ( tmplStr.startsWith( "<%",i ) ) {
				strBuff.append("';");
				i = i + 2;
				while ( i < tmplStr.length() && ! tmplStr.startsWith("%>",i) ) {
					strBuff.append( tmplStr.charAt(i) );
					++i;
				}
				i = i + 2;
				strBuff.append("CNC_TMPL_OUT+='" );
				continue;
			} else if ( tmplStr.startsWith( "'",i ) ) {
				strBuff.append("'+highcomma+'" );
				++i;
				continue;
			} else {
				strBuff.append( tmplStr.charAt(i) );
				++i;
			}
		}
		// Closes the last literal and makes CNC_TMPL_OUT the final element, so the sequence's
		// value is the collected output.
		return strBuff.toString() + "';CNC_TMPL_OUT}";
	}
	
	/**
	 * Parses with a null environment, so the return-type check runs without variables. Any parse
	 * error becomes RuntimeException, which ends the run in main.
	 */
	public static void testParse(final String paStr) {
		System.out.println(SEP_LINE);
		try {
			System.out.println(paStr);
			System.out.println("" + Expression.parseStrict(paStr, 0, 0, null));
		} catch (de.renvavan.expression.exceptions.ExpressionParseException exc) {
			System.err.println(exc.getMessage());
			exc.printStackTrace();
			throw new RuntimeException("Test parse failed");
		}
	}

	/**
	 * Expects a parse error at the given column, with no environment.
	 */
	public static void testParseException(final String pStr, final int pColPos) {
		Expression.testParseException(pStr, null, pColPos);
	}

	/**
	 * Passes only when parsing throws and the reported column equals pColPos. A successful parse
	 * or a different column throws RuntimeException.
	 */
	public static void testParseException(final String pStr, final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv, final int pColPos) {
		System.out.println(Expression.SEP_LINE);
		boolean bExcRaised = false;
		try {
			System.out.println(pStr);
			System.out.println("" + Expression.parse(pStr, pRunEnv));
		} catch (final de.renvavan.expression.exceptions.ExpressionParseException exc) {
			System.err.println(exc.getMessage());
			if ( exc.getCol() != pColPos ) {
				throw new RuntimeException("Test failed,wrong position " + exc.getCol() + ", expected was " + pColPos);
			}
			bExcRaised = true;
		}
		if ( bExcRaised == false ) {
			throw new RuntimeException("Test failed, no ParseException throwed");
		}
	}

	/**
	 * Uses a new StandaloneRuntimeEnvironment for each call, so variables set by the expression do
	 * not carry over to later cases. Callers that pass runEnv1 share state instead.
	 */
	public static void testEval(final String paStr, final Object paObjOk) {
		Expression.testEval(paStr, new de.renvavan.expression.StandaloneRuntimeEnvironment(), paObjOk);
	}

	/**
	 * Rewrites ${...} text first. For example, "abc${1}def${2}ghi" becomes 'abc'+1+'def'+2+'ghi',
	 * which evaluates to "abc1def2ghi".
	 */
	public static void testExpLangEval(final String paStr, final Object paObjOk) {
		Expression.testEval(Expression.convertExpLangToExp(paStr), paObjOk);
	}

	/**
	 * Parses and evaluates with the same environment, then compares. A null expectation demands a
	 * null result. Otherwise the result must be an instance of the expected value's class, and
	 * must then match by equals for Boolean, by compareTo == 0 for Comparable types, or by
	 * CompareUtil.isEqual for the rest.
	 */
	public static void testEval(final String paStr, final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv, final Object pObjOk) {
		System.out.println(SEP_LINE);
		Object objEval = null;
		try {
			System.out.println(paStr);
			objEval = Expression.parseStrict(paStr, 0, 0, pRunEnv).eval(pRunEnv);
			System.out.println("" + objEval);
		} catch (final de.renvavan.expression.exceptions.ExpressionParseException exc) {
			System.err.println(exc.getMessage());
			exc.printStackTrace();
			throw new RuntimeException("Test failed");
		} catch (final de.renvavan.expression.exceptions.ExpressionEvaluationException evalExc) {
			System.err.println(evalExc.getMessage());
			evalExc.printStackTrace();
			throw new RuntimeException("Test failed");
		}
		// For dates the raw millisecond values are printed as well, since two dates can print
		// alike yet differ in milliseconds.
		if ( pObjOk instanceof Date && objEval instanceof Date ) {
			System.out.println("pObjOk: " + pObjOk + " " + ( (Date) pObjOk ).getTime());
			System.out.println("objEval: " + objEval + " " + ( (Date) objEval ).getTime());
		}
		if ( pObjOk != null ) {
			if ( objEval == null ) {
				throw new RuntimeException("Test failed, value is " + objEval + " ,expected was " + pObjOk);
			} else if ( !pObjOk.getClass().isInstance(objEval) ) {
				throw new RuntimeException("Test failed, value is " + objEval + "(" + Expression.getClassName(objEval) + ")" + " ,expected was " + pObjOk + "(" + Expression.getClassName(pObjOk) + ")");
			}

			if ( pObjOk instanceof Boolean ) {
				if ( pObjOk.equals(objEval) == false ) {
					throw new RuntimeException("Test failed, value not ok");
				}
			} else if ( pObjOk instanceof Comparable ) {
				if ( ( (Comparable) pObjOk ).compareTo(objEval) != 0 ) {
					throw new RuntimeException("Test failed, value is " + objEval + "(" + Expression.getClassName(objEval) + ")" + " ,expected was " + pObjOk + "(" + Expression.getClassName(pObjOk) + ")");
				}
			} else {
				// Reached for types that are not Comparable, such as the Class objects returned by
				// the var declarations near the end of main.
				if ( CompareUtil.isEqual(pObjOk, objEval) == false ) {
					throw new RuntimeException("Test failed, value is " + objEval + "(" + Expression.getClassName(objEval) + ")" + " ,expected was " + pObjOk + "(" + Expression.getClassName(pObjOk) + ")");
				}
			}
		} else {
			if ( objEval != null ) {
				throw new RuntimeException("Test failed, value is " + objEval + "(" + Expression.getClassName(objEval) + ")" + " ,expected was " + pObjOk + "(" + Expression.getClassName(pObjOk) + ")");
			}
		}
	}

	/**
	 * Null-tolerant class name for the failure messages, where either side may be null.
	 */
	private static String getClassName(final Object pObj) {
		if ( pObj == null ) {
			return null;
		}
		return pObj.getClass().getName();
	}

	/**
	 * Evaluates in a new environment, so only literals and built-ins are visible.
	 */
	public static void testEvalException(final String paStr, final int iPaColPos) {
		final de.renvavan.expression.AbstractRuntimeEnvironment runEnv = new de.renvavan.expression.StandaloneRuntimeEnvironment();
		Expression.testEvalException(paStr, runEnv, iPaColPos);
	}

	/**
	 * A parse error counts as a failure here. Only an ExpressionEvaluationException at column
	 * iPaColPos passes, and a normal result also fails.
	 */
	public static void testEvalException(final String paStr, final de.renvavan.expression.AbstractRuntimeEnvironment pRunEnv, final int iPaColPos) {
		System.out.println(SEP_LINE);
		boolean bExcRaised = false;
		try {
			System.out.println(paStr);
			System.out.println("" + Expression.parseStrict(paStr, 0, 0, pRunEnv).eval(pRunEnv));
		} catch (final de.renvavan.expression.exceptions.ExpressionParseException exc) {
			System.err.println(exc.getMessage());
			exc.printStackTrace();
			throw new RuntimeException("Test failed");
		} catch (final de.renvavan.expression.exceptions.ExpressionEvaluationException evalExc) {
			System.err.println(evalExc.getMessage());
			evalExc.printStackTrace();
			if ( evalExc.getCol() != iPaColPos ) {
				throw new RuntimeException("Test failed,wrong position " + evalExc.getCol() + ", expected was " + iPaColPos);
			}
			bExcRaised = true;
		}
		if ( bExcRaised == false ) {
			throw new RuntimeException("Test failed");
		}
	}

	/**
	 * Runs every case in order and stops at the first RuntimeException from a helper. That
	 * exception is not caught below, so "--- Test war ok ---" is printed only when all cases pass.
	 * Cases that pass runEnv1 see every variable left by earlier ones.
	 */
	public static void main(final String[] args) {
		try {
			Expression.testParse("\"abc\"");
			Expression.testParse("   \"abc\"   ");
			Expression.testParseException("   \"abc\"   ?", 11);
			Expression.testParse("\"abc\\\\def\"");
			Expression.testParseException("\"abc\\def\"", 4);
			Expression.testParse("123");
			Expression.testParse("123.45");
			Expression.testParse(".123");
			Expression.testParse("0.123");
			Expression.testParse("-123");
			Expression.testParse("-1.23");
			Expression.testParse("12-3");
			Expression.testParseException("1.2.3", 3);
			Expression.testParse("  12.3  ");
			Expression.testParse("true");
			Expression.testParse("false");
			Expression.testParse("null");
			Expression.testParse("var1");
			Expression.testParse("1+2");
			Expression.testParse("1-2");
			Expression.testParseException("1-+2", 2);
			Expression.testParseException("1+\"def\"", 1);
			Expression.testParseException("null + 33", 5);
			Expression.testParseException("null - 33", 5);
			Expression.testParseException("das ist falsch", 4);

			Expression.testParse("\"abc\"+apostroph+\"def\"");
			Expression.testParse("'abc'+apostroph+'def'");
			Expression.testParse("varArr[ 0 ]");

			System.out.println(SEP_LINE);
			// Variables a and b are set here and never read by the manual parse that follows.
			de.renvavan.expression.AbstractRuntimeEnvironment runEnv = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv.setVariable("a", new java.math.BigDecimal(1));
			runEnv.setVariable("b", new java.math.BigDecimal(2));

			// Manual parse and evaluation of "1+2". Errors are only printed here, unlike the test
			// helpers, which throw.
			Expression exp1;
			try {
				System.out.print("1+2 -> ");
				exp1 = Expression.parseStrict("1+2", 0, 0, runEnv);
				System.out.println("" + exp1);
				try {
					Object oValue = null;
					oValue = exp1.eval(runEnv);
					System.out.println("oValue:" + oValue);
				} catch (final de.renvavan.expression.exceptions.ExpressionEvaluationException evalExc) {
					System.err.println(evalExc.getMessage());
				}
			} catch (final de.renvavan.expression.exceptions.ExpressionParseException parExc) {
				System.err.println(parExc.getMessage());
			}

			System.out.println(SEP_LINE);
			Expression.testEval("true", Boolean.TRUE);
			Expression.testEval("false", Boolean.FALSE);
			Expression.testEval("null", null);
			Expression.testEval("1+2", new java.math.BigDecimal(3));
			Expression.testEval("1*2", new java.math.BigDecimal(2));
			Expression.testEval("5**2", new java.math.BigDecimal(25));
			Expression.testEval("5 ** 2", new java.math.BigDecimal(25));
			Expression.testEval("5^2", new java.math.BigDecimal(25));
			Expression.testEval("2 ^ 5", new java.math.BigDecimal(32));

			Expression.testEval("1-2", new java.math.BigDecimal(-1));
			Expression.testEval("1/2", new java.math.BigDecimal(0.5));
			Expression.testEval("23%10", new java.math.BigDecimal(3));
			Expression.testEval("23 mod 10", new java.math.BigDecimal(3));
			Expression.testEval("\"abc\"+\"def\"", "abcdef");
			Expression.testEval("\"abc\"+2", "abc2");
			Expression.testEval("\"abc\"+2.1", "abc2.1");
			Expression.testEval("1==2", Boolean.FALSE);
			Expression.testEval("12==12", Boolean.TRUE);
			Expression.testEval("1!=2", Boolean.TRUE);
			Expression.testEval("1<>2", Boolean.TRUE);
			Expression.testEval("12!=12", Boolean.FALSE);
			Expression.testEval("12<>12", Boolean.FALSE);
			Expression.testEval("1<=2", Boolean.TRUE);
			Expression.testEval("12<=12", Boolean.TRUE);
			Expression.testEval("1>=2", Boolean.FALSE);
			Expression.testEval("12>=12", Boolean.TRUE);
			Expression.testEval("1<2", Boolean.TRUE);
			Expression.testEval("12<12", Boolean.FALSE);
			Expression.testEval("1>2", Boolean.FALSE);
			Expression.testEval("12>12", Boolean.FALSE);
			Expression.testEval("12>10", Boolean.TRUE);
			Expression.testEval("\"abc\">\"def\"", Boolean.FALSE);
			Expression.testEval("\"abc \"+true", "abc true");
			Expression.testEval("false>true", Boolean.FALSE);
			Expression.testEval("false>=true", Boolean.FALSE);
			Expression.testEval("false<=true", Boolean.TRUE);
			Expression.testEval("false!=true", Boolean.TRUE);
			Expression.testEval("false==true", Boolean.FALSE);
			// Parenthesised groups are single operands to parseEasy, so this line parses as one
			// infix chain of three operands.
			Expression.testEval("( 2 + 3 ) + ( 4 + 5 )", new java.math.BigDecimal(14));
			Expression.testEvalException("3>\"def\"", 1);
			Expression.testEvalException("3>'def'", 1);
			Expression.testEval("'abc'>'def'", Boolean.FALSE);
			Expression.testEval("'abc'<'def'", Boolean.TRUE);
			Expression.testEval("( 2 + 3 ) > ( 4 + 5 )", Boolean.FALSE);

			Expression.testEval("true && false", Boolean.FALSE);
			Expression.testEval("true || false", Boolean.TRUE);
			Expression.testEval("( ( 2 + 3 ) > ( 4 + 5 ) ) && ( ( 2 + 3 ) > ( 4 + 5 ) )", Boolean.FALSE);
			Expression.testEval("( ( 2 + 3 ) > ( 4 + 5 ) ) || ( ( 2 + 3 ) > ( 4 + 5 ) )", Boolean.FALSE);
			// runEnv1 is shared by every case that passes it until it is replaced further down.
			// Later cases depend on the values set here and on side effects such as ++i.
			de.renvavan.expression.AbstractRuntimeEnvironment runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable("var1", new java.math.BigDecimal(1));
			runEnv1.setVariable("var2", new java.math.BigDecimal(2));
			runEnv1.setVariable("var3", Boolean.TRUE);
			System.out.println("runEnv1 " + runEnv1);
			Expression.testEval("var1", runEnv1, new java.math.BigDecimal(1));
			Expression.testEval("var1+var2", runEnv1, new java.math.BigDecimal(3));
			Expression.testEval("- 1", runEnv1, new java.math.BigDecimal(-1));
			Expression.testEval("! true", runEnv1, Boolean.FALSE);
			Expression.testEval("var1+ -var2", runEnv1, new java.math.BigDecimal(-1));
			Expression.testEval("-var1 + -var2", runEnv1, new java.math.BigDecimal(-3));
			Expression.testEval("-var1 + var2", runEnv1, new java.math.BigDecimal(1));
			Expression.testEval("!var3", runEnv1, Boolean.FALSE);
			Expression.testEval("true and false", Boolean.FALSE);
			Expression.testEval("true or false", Boolean.TRUE);
			Expression.testEval("true & false", Boolean.FALSE);
			Expression.testEval("true | false", Boolean.TRUE);
			Expression.testEval("true nand false", Boolean.TRUE);
			Expression.testEval("true nor false", Boolean.FALSE);
			Expression.testEval("true xor false", Boolean.TRUE);
			// novar1 is never defined, and an undefined variable fails at evaluation (see the
			// varExistsNicht case below). These cases therefore pass only if the right operand is
			// skipped when the left one decides the result.
			Expression.testEval("true or novar1", Boolean.TRUE);
			Expression.testEval("true nor novar1", Boolean.FALSE);
			Expression.testEval("false and novar1", Boolean.FALSE);
			Expression.testEval("false nand novar1", Boolean.TRUE);
			Expression.testEval("true || novar1", Boolean.TRUE);
			Expression.testEval("false && novar1", Boolean.FALSE);

			runEnv1.setVariable("int1", new Integer(1));
			runEnv1.setVariable("big2", new java.math.BigDecimal(2));
			runEnv1.setVariable("i", new java.math.BigDecimal(1));
			System.out.println("runEnv1:" + runEnv1);
			Expression.testEval("i", runEnv1, new java.math.BigDecimal(1));
			// ++i changes i in runEnv1, so the following cases see the new value. --i returns i to
			// 1, and after "++i--" the next case expects 1 again.
			Expression.testEval("++i", runEnv1, new java.math.BigDecimal(2));
			Expression.testEval("--i", runEnv1, new java.math.BigDecimal(1));
			Expression.testEval("++i--", runEnv1, new java.math.BigDecimal(2));
			Expression.testEval("i", runEnv1, new java.math.BigDecimal(1));
			// Division or modulo by zero fails at evaluation, not at parse; the expected column is
			// where the operator starts.
			Expression.testEvalException("1/0", 1);
			Expression.testEvalException("23%0", 2);
			Expression.testEvalException("23 mod 0", 3);
			Expression.testEval("setVarForName( \"set1\" , 1 )", runEnv1, new java.math.BigDecimal(1));
			Expression.testEval("\"set1:\"+set1", runEnv1, "set1:1");
			Expression.testEval("substring(\"abc\" , 1 )", "bc");
			Expression.testEval("substring(\"abc\" , 1 , 2 )", "b");
			Expression.testEval("startsWith(\"abc\" , \"a\" )", Boolean.TRUE);
			Expression.testEval("startsWith(\"abc\" , \"x\" )", Boolean.FALSE);
			Expression.testEval("startsWith(\"abc\" , \"a\" , 0 )", Boolean.TRUE);
			Expression.testEval("startsWith(\"abc\" , \"x\" , 0 )", Boolean.FALSE);
			// Calls with too few arguments are rejected at parse time, at column 0.
			Expression.testParseException("startsWith()", 0);
			Expression.testParseException("substring()", 0);
			Expression.testEval("endsWith(\"abc\" , \"c\" )", Boolean.TRUE);
			Expression.testEval("endsWith(\"abc\" , \"x\" )", Boolean.FALSE);
			Expression.testEval("upper(\"abc\")", "ABC");
			Expression.testEval("lower(\"ABC\")", "abc");
			Expression.testEval("length(\"ABC\")", new java.math.BigDecimal(3));
			Expression.testEval("chr( 65 )", "A");
			Expression.testEval("char( 65 )", "A");
			Expression.testEval("charCode(\"A\")", new java.math.BigDecimal(65));
			Expression.testEval("asc(\"A\")", new java.math.BigDecimal(65));
			Expression.testEval("left(\"ABC\",1)", "A");
			Expression.testEval("left(\"ABC\",10)", "ABC");
			Expression.testEval("right(\"ABC\",1)", "C");
			Expression.testEval("right(\"ABC\",10)", "ABC");
			Expression.testEval("contents(\"ABC\",\"A\")", Boolean.TRUE);
			Expression.testEval("contents(\"ABC\",\"A\",1)", Boolean.FALSE);
			Expression.testEval("contentsIgnoreCase(\"ABC\",\"a\")", Boolean.TRUE);
			Expression.testEval("contentsIgnoreCase(\"ABC\",\"a\",1)", Boolean.FALSE);
			Expression.testEval("\"abc\"+apostroph+\"def\"", "abc\"def");
			Expression.testEval("\"abc\"+quote+\"def\"", "abc\"def");
			Expression.testEval("\"abc\"+highcomma+\"def\"", "abc'def");
			Expression.testEval("\"abc\"+highComma+\"def\"", "abc'def");
			Expression.testEval("'abc'+apostroph+'def'", "abc\"def");
			Expression.testEval("'abc'+highcomma+'def'", "abc'def");
			Expression.testEval("'abc'+highComma+'def'", "abc'def");
			Expression.testEval("'abc'+newline+'def'", "abc\ndef");
			Expression.testEval("'abc'+newLine+'def'", "abc\ndef");
			Expression.testEval("pad('abc',5)+'.'", "abc  .");
			Expression.testEval("padr('abc',2)+'.'", "abc.");

			Expression.testEval("1 + 2 + 3 + 4 + 5 + 6 + 7 + 8 + 9 + 10 - 10 - 9 - 8 - 7 - 6 - 5 - 4 - 3 - 2 - 1 ", new java.math.BigDecimal(0));
			Expression.testEval("1 + 2 + 3 + 4 + 5 + 6 + 7 + 8 + 9 + 10 + - 10 + - 9 + - 8 + - 7 + - 6 + - 5 + - 4 + - 3 + - 2 + - 1 ", new java.math.BigDecimal(0));
			Expression.testParse("1 - - 2");
			Expression.testEval("1 + ( 2 + ( 3 + ( 4 + ( 5 + ( 6 + ( 7 + ( 8 + ( 9 + ( 10 - 10 - 9 - 8 - 7 - 6 - 5 - 4 - 3 - 2 - 1 )))))))))", new java.math.BigDecimal(0));
			Expression.testEval("1 + ( 2 - 1 ) - 2", new java.math.BigDecimal(0));
			Expression.testEval("padl('abc',5)+'.'", "  abc.");
			Expression.testEval("'.'+spaces(3)+'.'", ".   .");

			System.out.println(SEP_LINE);
			String strExpLang = "abc${var1}def";
			System.out.println(strExpLang);
			System.out.println("" + Expression.convertExpLangToExp(strExpLang));

			strExpLang = "abc${var1}def${var2}ghi";
			System.out.println(strExpLang);
			System.out.println("" + Expression.convertExpLangToExp(strExpLang));

			strExpLang = "${var1}def";
			System.out.println(strExpLang);
			System.out.println("" + Expression.convertExpLangToExp(strExpLang));

			strExpLang = "abc${var1}";
			System.out.println(strExpLang);
			System.out.println("" + Expression.convertExpLangToExp(strExpLang));

			Expression.testExpLangEval("abc${1}def${2}ghi", "abc1def2ghi");

			Expression.testEval("1 - - 2", new java.math.BigDecimal(3));

			Expression.testEval("str(3)", "3");
			Expression.testEval("str ( 3 ) ", "3");

			Expression.testEval("sqrt(9)", new java.math.BigDecimal(3));

			Expression.testEval("max( 3 , 2 )", new java.math.BigDecimal(3));
			Expression.testEval("min( 3 , 2 )", new java.math.BigDecimal(2));

			Expression.testEval("reciproc( 4 )", new java.math.BigDecimal(0.25));

			Expression.testEval("isNull( null )", Boolean.TRUE);
			Expression.testEval("isNull( 1 )", Boolean.FALSE);
			
			// Out-of-range or negative indexes, and an unknown array variable, fail at evaluation
			// with the column of the bracket.
			runEnv1.setVariable("varArr1", new String[] { "varArr 0", "varArr 1", "varArr 2" });
			System.out.println("runEnv1 " + runEnv1);
			Expression.testEval("varArr1[ 0 ]", runEnv1, "varArr 0");
			Expression.testEval("varArr1[ 1 ]", runEnv1, "varArr 1");
			Expression.testEval("varArr1[ 2 ]", runEnv1, "varArr 2");
			Expression.testEvalException("varArr1[ 4 ]", runEnv1, 9);
			Expression.testEvalException("varArr1[ -1 ]", runEnv1, 9);
			Expression.testEvalException("novarArr1[ 4 ]", runEnv1, 11);

			final List testList = new ArrayList();
			testList.add("varList 0");
			testList.add("varList 1");
			testList.add("varList 2");
			runEnv1.setVariable("varList", testList);
			Expression.testEval("varList[ 0 ]", runEnv1, "varList 0");
			Expression.testEval("varList[ 1 ]", runEnv1, "varList 1");
			Expression.testEval("varList[ 2 ]", runEnv1, "varList 2");
			Expression.testEvalException("varList[ 4 ]", runEnv1, 9);
			// index is shared by both loops below. The first loop's index++ leaves it at 3, so the
			// second loop's --index reads elements 2, 1, 0 in that order.
			runEnv1.setVariable("index", new Integer(0));
			for (int i = 0; i < 3; ++i) {
				Expression.testEval("varList[" + i + "]", runEnv1, "varList " + i);
			}

			for (int i = 0; i < 3; ++i) {
				Expression.testEval("varList[index++]", runEnv1, "varList " + i);
			}
			for (int i = 2; i >= 0; --i) {
				Expression.testEval("varList[--index]", runEnv1, "varList " + i);
			}

			// Elements of a raw ArrayList are updated in place. The ++ and -- pair leaves element
			// 0 back at 0.
			final ArrayList test2ArrayList = new ArrayList();
			test2ArrayList.add(new Integer(0));
			test2ArrayList.add(new Integer(1));
			test2ArrayList.add(new Integer(2));
			runEnv1.setVariable("varvarList2", test2ArrayList);
			System.out.println("runEnv1 " + runEnv1);
			Expression.testEval("++varvarList2[0]", runEnv1, new java.math.BigDecimal(1));
			Expression.testEval("varvarList2[0]--", runEnv1, new java.math.BigDecimal(1));
			Expression.testEval("varvarList2[0]", runEnv1, new java.math.BigDecimal(0));

			// The int[] element is written back through the array. Reading it alone yields an
			// Integer, while ++ yields a BigDecimal, as the two expectations show.
			runEnv1.setVariable("varArr2", new int[] { 1 });
			System.out.println("runEnv1 " + runEnv1);
			Expression.testEval("++varArr2[0]", runEnv1, new java.math.BigDecimal(2));
			Expression.testEval("varArr2[0]", runEnv1, new Integer(2));


			Expression.testEval("if( true , 1 , 2 )", new java.math.BigDecimal(1));
			Expression.testEval("if( false , 1 , 2 )", new java.math.BigDecimal(2));
			Expression.testEval("iif( true , 1 , 2 )", new java.math.BigDecimal(1));
			Expression.testEval("iif( false , 1 , 2 )", new java.math.BigDecimal(2));
			Expression.testEval("isBool( true )", Boolean.TRUE);
			Expression.testEval("isBool( 1 )", Boolean.FALSE);
			Expression.testEval("isBoolean( true )", Boolean.TRUE);
			Expression.testEval("isBoolean( 1 )", Boolean.FALSE);
			Expression.testEval("isNum( 1 )", Boolean.TRUE);
			Expression.testEval("isNum( true )", Boolean.FALSE);
			Expression.testEval("isNumber( 1 )", Boolean.TRUE);
			Expression.testEval("isNumber( true )", Boolean.FALSE);
			Expression.testEval("isStr( 'a' )", Boolean.TRUE);
			Expression.testEval("isStr( true )", Boolean.FALSE);
			Expression.testEval("isString( 'a' )", Boolean.TRUE);
			Expression.testEval("isString( true )", Boolean.FALSE);

			Expression.testEval("round( 33.1 )", new java.math.BigDecimal(33));
			Expression.testEval("round( 33.123 , 1 )", new java.math.BigDecimal("33.1"));
			// A negative scale for round fails at evaluation; the expected column points at the
			// round call inside the sum.
			Expression.testEvalException("33 + round( 33.123 , -1 )", 5);

			// This uses runEnv, not runEnv1. The setVarForName cases that follow set the same name
			// in runEnv1 separately.
			runEnv.setVariable("varArr2", new int[1]);
			Expression.testEval("varArr2[0] := 10", runEnv, new java.math.BigDecimal(10));
			System.out.println("runEnv: " + runEnv);
			Expression.testEval("'varArr2[0]:'+varArr2[0]", runEnv, "varArr2[0]:10");

			Expression.testEval("setVarForName( 'varArr2[0]' , 10 )", runEnv1, new java.math.BigDecimal(10));
			System.out.println("runEnv1: " + runEnv1);
			Expression.testEval("'varArr2[0]:'+varArr2[0]", runEnv1, "varArr2[0]:10");

			// Index text given to setVarForName is itself evaluated, so 1*1+1*-1 resolves to index
			// 0.
			Expression.testEval("setVarForName( 'varArr2[1 * 1 + 1 * -1]' , 10 )", runEnv1, new java.math.BigDecimal(10));
			Expression.testEval("'varArr2[0]:'+varArr2[2 * 1 + 2 * -1]", runEnv1, "varArr2[0]:10");

			runEnv1.setVariable("varArr3", new int[1]);
			System.out.println("runEnv1 " + runEnv1);
			runEnv1.setVariable("var3", new Integer(0));
			System.out.println("runEnv1 " + runEnv1);
			Expression.testEval("setVarForName( 'varArr3[0]' , 11 )", runEnv1, new java.math.BigDecimal(11));
			Expression.testEval("'varArr3[0]:'+varArr3[0]", runEnv1, "varArr3[0]:11");
			Expression.testEval("setVar( varArr3[0] , 12 )", runEnv1, new java.math.BigDecimal(12));
			Expression.testEval("'varArr3[0]:'+varArr3[0]", runEnv1, "varArr3[0]:12");
			Expression.testEval("setVar( var4 , 13 )", runEnv1, new java.math.BigDecimal(13));
			Expression.testEval("'var4:'+var4", runEnv1, "var4:13");

			// a is reset to 0. ++a++ returns 1 and leaves a at 2, which the next case checks.
			runEnv1.setVariable("a", new Integer(0));
			System.out.println("runEnv1 " + runEnv1);
			Expression.testEval("setVar( b , ++a++ )", runEnv1, new java.math.BigDecimal(1));
			Expression.testEval("a", runEnv1, new java.math.BigDecimal(2));
			
			Expression.testEval("println( 1 )", new java.math.BigDecimal(1));
			Expression.testEval("print( '.print + \\\\n \n.' )", ".print + \\n \n.");
			Expression.testEval("{ println( 1 ) ; println( 2 ) ; println( 3 ) }", new java.math.BigDecimal(3));
			Expression.testEval(
				"if( true , { println( 1 ) ; println( 2 ) ; println( 3 ) },\n" + 
				"{ println( 4 ) ; println( 5 ) ; println( 6 ) } )\n",
				new java.math.BigDecimal(3) 
			);
			Expression.testEval(
				"if( false , { println( 1 ) ; println( 2 ) ; println( 3 ) },\n" + 
				"{ println( 4 ) ; println( 5 ) ; println( 6 ) } )\n",
				new java.math.BigDecimal(6) 
			);
			// i is reset before each loop construct so that the expected final values hold.
			runEnv1.setVariable("i", new Integer(0));
			Expression.testEval("i < 3", runEnv1, Boolean.TRUE);
			Expression.testEval( 
				"while( ( i <= 3 ) , { print( 'while:' ) ; println( i++ ) } )", 
				runEnv1, new java.math.BigDecimal(3) 
			);
			runEnv1.setVariable("i", new java.math.BigDecimal(0));
			Expression.testEval(
				"repeat( ( i > 3 ) , { print( 'repeat:' ) ; println( i ) } )", 
				runEnv1, new java.math.BigDecimal(0) 
			);
			runEnv1.setVariable("i", new java.math.BigDecimal(0));
			Expression.testEval(
				"repeat( i > 3 , { print( 'repeat:' ) ; println( i ) } )", 
				runEnv1, new java.math.BigDecimal(0) 
			);
			Expression.testEval(
				"for( setVar( i , 0 ) , i <= 3 , i++ , { print( 'for:' ) ; println( i ) } )", 
				runEnv1, new java.math.BigDecimal(3) 
			);
			Expression.testEval(
				"for( i := 0 , i <= 3 , i++ , { print( 'for:' ) ; println( i ) } )", 
				runEnv1, new java.math.BigDecimal(3) 
			);

			Expression.testEval(
				"{ println( 1 ) ; println( 2 ) ; breakSequ( 3 ) ; println( 4 ) }",
				new java.math.BigDecimal(3)
			);
			// contSequ and breakSequ steer the enclosing sequence: it repeats until breakSequ(i)
			// ends it with i = 3 as the value.
			Expression.testEval(
				"{ setVar( i , 0 ) ; { println( 'sequ:'+i++ ) ; if( i < 3 , contSequ() , breakSequ( i ) ) } }",
				new java.math.BigDecimal(3)
			);
			
			Expression.testEval(
				"{ setVar( i , 0 ) ; { println( 'sequ:'+i++ ) ; if( i < 3 , contSequ() , breakSequ( i ) ) } }",
				new java.math.BigDecimal(3)
			);
			
			Expression.testEval(
				"indexOf( 'abc' , 'b' )", 
				new java.math.BigDecimal(1)
			);
			Expression.testEval(
				"indexOf( 'xyz' , 'b' )", 
				new java.math.BigDecimal(-1)
			);
			Expression.testEval(
				"lastIndexOf( 'abc abc' , 'b' )", 
				new java.math.BigDecimal(5)
			);
			Expression.testEval(
				"lastIndexOf( 'xyz' , 'b' )", 
				new java.math.BigDecimal(-1)
			);

			// Expression.parse throws a checked exception, so building the expected value needs
			// this wrapper. The result is compared with the compiled value by source text.
			try {
				Expression.testEval(
					"compile( '1' )", 
					Expression.parse( "1", null )
				);
			} catch ( final Exception e ) {
				e.printStackTrace();
				throw new RuntimeException( e + "" );
			}
			
			Expression.testEval(
				"setVar( i , 1 )", 
				runEnv1, 
				new java.math.BigDecimal(1)
			);


			Expression.testEval(
				"isExpression( i )", 
				runEnv1,
				Boolean.FALSE
			);
			Expression.testEval(
				"isExpression( compile( '1' ) )", 
				Boolean.TRUE
			);
			Expression.testEval(
				"eval( compile( '1' ) )", 
				new java.math.BigDecimal( 1 )
			);
			Expression.testEval(
				"eval( '1' )", 
				new java.math.BigDecimal( 1 )
			);
			try {
				Expression.testEval(
					"setVar( codeBlock , compile( '1' ) )", 
					runEnv1,
					Expression.parse( "1", null )
				);
			} catch ( final Exception e ) {
				e.printStackTrace();
				throw new RuntimeException( e + "" );
			}
			Expression.testEval(
				"eval( codeBlock )", 
				runEnv1,
				new java.math.BigDecimal( 1 )
			);

			Expression.testEval(
				"isValid('1+1')", 
				Boolean.TRUE
			);
			Expression.testEval(
				"isValid('1+?++1')", 
				Boolean.FALSE
			);
			Expression.testEval(
				"isValid('1+++2')", 
				Boolean.FALSE
			);

			Expression.testParseException(" 4++", 1);

			Expression.testEval(
				"true && ( 1 > 2)",
				Boolean.FALSE
			);
			
			Expression.testEval(
				"{setVarForName( 'testStrForName' , 'Inhalt testStrForName' ) ; testStrForName }",
				"Inhalt testStrForName"
			);
			
			Expression.testEval(
				"( 1 + ( 3 * 3 ) + 4 ) * 10",
				new java.math.BigDecimal( 140 )
			);
			
			Expression.testEval(
				"{ println( 1 ) ;  println( 2 ) ;  println( 3 ) ;  println( 4 ) ;  println( 5 ) ;  println( 6 ) }",
				new java.math.BigDecimal(6)
			);
			
			Expression.testEval(
				"{ setVar( i , 0 ) ; { println( 'sequ:'+i++ ) ; if( i < 3 , contSequ() , breakSequ( i ) ) } }",
				new java.math.BigDecimal(3)
			);
			
			Expression.testEval(
				"{ setVar( i , 0 ) ; while( i < 3 , { if( i < 1 , println( 'i ist kleiner als 1' ) , " +
					"if( i < 2 , println( 'i ist kleiner als 2' ) , println( 'i ist groesser gleich 2' ) ) ) ; " +
					"i++ } ) }",
				new java.math.BigDecimal( 2 )
			);

			// The loop's value is the last println result, "for:9", after 10 passes.
			Expression.testEval(
				"for( setVar( i , 0 ) , i < 10 , i++ , println( 'for:'+i ) )",
				"for:9"
			);

			Expression.testEval(
				"for( setVar( i , 0 ) , i < 10 , null , println( 'for:'+i++ ) )",
				"for:9"
			);
			
			Expression.testEval(
				"{ setVar( arr1 , newStringArray( 1 ) ) ; setVar( arr1[0] , 'str0' ) ; arr1[0] }",
				"str0"
			);
			
			Expression.testEval(
				"{ setVar( arr1 , newStringArray( 'str0' , 'str1' ) ) ; arr1[0]+arr1[1] }",
				"str0str1"
			);
			
			Expression.testEval(
				"{ setVar( var1 , 1 ) ; removeVar( var1 ) ; var1 }",
				null
			);
			Expression.testEval(
				"{ setVarForName( 'var1' , 1 ) ; removeVarForName( 'var1' ) ; var1 }",
				null
			);
			
			Expression.testEval(
				"num( '3' ) + 3",
				new java.math.BigDecimal( 6 )
			);

			Expression.testEval(
				"type( 'a' )",
				"STRING"
			);

			Expression.testEval(
				"type( 1 )",
				"NUMBER"
			);

			Expression.testEval(
				"type( null )",
				"NULL"
			);

			Expression.testEval(
				"type( true )",
				"BOOLEAN"
			);

			Expression.testEval(
				"type( compile( '1' ) )",
				"EXPRESSION"
			);

			Expression.testEval(
				"type( newStringArray( 1 ) )",
				"STRINGARRAY"
			);

			Expression.testEval(
				"isArray( newStringArray( 1 ) )",
				Boolean.TRUE
			);

			Expression.testEval(
				"isArray( 1 )",
				Boolean.FALSE
			);
			
			// trycatch yields its second argument when the first fails at evaluation, here because
			// varNotExist is undefined.
			Expression.testEval(
				"trycatch( 1 + varNotExist , 'gescheitert' )",
				"gescheitert"
			);

			Expression.testEval(
				"{}",
				null
			);

			Expression.testEval(
				"{ println( 1 ) ;  println( 2 ) ;  println( 3 ) ;  println( 4 ) ;  println( 5 ) ;  println( 6 ) }",
				new java.math.BigDecimal(6)
			);
			
			Expression.testEval(
				"{ setVar( i , 0 ) ; { println( 'sequ:'+i++ ) ; if( i < 3 , contSequ() , breakSequ( i ) ) } }",
				new java.math.BigDecimal(3)
			);
			
			Expression.testEval(
				"{ setVar( i , 0 ) ; while( i < 3 , { if( i < 1 , println( 'i ist kleiner als 1' ) , " +
					"if( i < 2 , println( 'i ist kleiner als 2' ) , println( 'i ist groesser gleich 2' ) ) ) ; " +
					"i++ } ) }",
				new java.math.BigDecimal( 2 )
			);

			Expression.testEval(
				"{ setVar( x , 0 ) ; repeat( x > 0 , { println( 'tu solange x > 0, aber mindestens einmal' ) ; x-- } ) }",
				new java.math.BigDecimal( 0 )
			);

			Expression.testEval(
				"{ setVar( exp1 , compile( highComma+'on the fly'+highComma ) ) ; eval( exp1 ) }",
				"on the fly"
			);

			Expression.testEval(
				"{ setVar( arrx , newStringArray( 's0' , 's1' , 's2' ) ) ; println( arrx[ 0 ] ) ; println( arrx[ 1 ] ) ; println( arrx[ 2 ] ) }",
				"s2"
			);

			// A line comment runs to the end of the text, so only the 1 is evaluated.
			Expression.testEval(
				" 1 // 1",
				new java.math.BigDecimal( 1 )
			);

			Expression.testEval(
				" 1 + // 1\n 1",
				new java.math.BigDecimal( 2 )
			);

			Expression.testEval(
				" 1 + /* 1 */ 1",
				new java.math.BigDecimal( 2 )
			);

			Expression.testEval(
				" 1 + /** 1 */ 1",
				new java.math.BigDecimal( 2 )
			);

			Expression.testEval(
				" 1 + /**/ 1",
				new java.math.BigDecimal( 2 )
			);

			// An unclosed block comment is a parse error at the end of the input.
			Expression.testParseException(
				" 1 + /*/ 1",
				10
			);
			
			Expression.testEval(
				" 1 + /**/ 1",
				new java.math.BigDecimal( 2 )
			);
			
			Expression.testEval(
				" varExists( existsNot )",
				Boolean.FALSE
			);
			
			// A new environment is used for each compound assignment, so every case starts from
			// the n1 or s1 value set just before it.
			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable( "exists", Boolean.TRUE );
			Expression.testEval(
				"varExists( exists )",
				runEnv1,
				Boolean.TRUE
			);

			Expression.testEval(
				" b1 := true",
				runEnv1,
				Boolean.TRUE
			);
			
			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable( "n1", new java.math.BigDecimal( 1 ) );
			Expression.testEval(
				" n1 += 1",
				runEnv1,
				new java.math.BigDecimal( 2 )
			);

			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable( "s1","str1" );
			Expression.testEval(
				" s1 += 'str2'",
				runEnv1,
				"str1str2"
			);

			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable( "n1", new java.math.BigDecimal( 1 ) );
			Expression.testEval(
				" n1 -= 1",
				runEnv1,
				new java.math.BigDecimal( 0 )
			);

			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable( "n1", new java.math.BigDecimal( 2 ) );
			Expression.testEval(
				" n1 *= 2",
				runEnv1,
				new java.math.BigDecimal( 4 )
			);

			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable( "n1", new java.math.BigDecimal( 4 ) );
			Expression.testEval(
				" n1 /= 2",
				runEnv1,
				new java.math.BigDecimal( 2 )
			);

			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable( "n1", new java.math.BigDecimal( 4 ) );
			Expression.testEval(
				" n1 :>= 2 // Zuweisung wenn kleiner",
				runEnv1,
				new java.math.BigDecimal( 2 )
			);

			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable( "n1", new java.math.BigDecimal( 4 ) );
			Expression.testEval(
				" n1 :min= 2 // Zuweisung wenn kleiner",
				runEnv1,
				new java.math.BigDecimal( 2 )
			);
			
			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable( "n1", new java.math.BigDecimal( 2 ) );
			Expression.testEval(
				" n1 :<= 4 // Zuweisung wenn groesser",
				runEnv1,
				new java.math.BigDecimal( 4 )
			);

			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			runEnv1.setVariable( "n1", new java.math.BigDecimal( 2 ) );
			Expression.testEval(
				" n1 :max= 4 // Zuweisung wenn groesser",
				runEnv1,
				new java.math.BigDecimal( 4 )
			);
			
			Expression.testEval(
				"a1:='a'",
				"a"
			);

			Expression.testEval(
				"n1:=null",
				null
			);

			Expression.testEval(
				"pi",
				new java.math.BigDecimal( 3.141592653589793 )
			);
			Expression.testEval(
				"PI",
				new java.math.BigDecimal( 3.141592653589793 )
			);

			Expression.testEval(
				"euler",
				new java.math.BigDecimal( 2.718281828459045 )
			);
			Expression.testEval(
				"Euler",
				new java.math.BigDecimal( 2.718281828459045 )
			);
			Expression.testEval(
				"EULER",
				new java.math.BigDecimal( 2.718281828459045 )
			);

			Expression.testEval(
				"sin( 0 )",
				new java.math.BigDecimal( 0 )
			);
			Expression.testEval(
				"cos( 0 )",
				new java.math.BigDecimal( 1 )
			);
			Expression.testEval(
				"abs( -1 )",
				new java.math.BigDecimal( 1 )
			);
			Expression.testEval(
				"acos( 1 )",
				new java.math.BigDecimal( 0 )
			);
			Expression.testEval(
				"asin( 0 )",
				new java.math.BigDecimal( 0 )
			);
			Expression.testEval(
				"atan( 0 )",
				new java.math.BigDecimal( 0 )
			);
			Expression.testEval(
				"ceil( 0.5 )",
				new java.math.BigDecimal( 1 )
			);
			Expression.testEval(
				"exp( 0 )",
				new java.math.BigDecimal( 1 )
			);
			Expression.testEval(
				"floor( 1.1 )",
				new java.math.BigDecimal( 1 )
			);
			Expression.testEval(
				"log( 1 )",
				new java.math.BigDecimal( 0 )
			);
			Expression.testEval(
				"pow( 2 , 2 )",
				new java.math.BigDecimal( 4 )
			);
			Expression.testEval(
				"println( random() ) == 2",
				Boolean.FALSE
			);
			Expression.testEval(
				"tan( 0 )",
				new java.math.BigDecimal( 0 )
			);
			Expression.testEval(
				"toDegrees( pi * 2 )",
				new java.math.BigDecimal( 360 )
			);
			Expression.testEval(
				"toRadians( 90 )",
				new java.math.BigDecimal( 1.5707963267948966 )
			);

			// Built-in constants cannot be reassigned; setVarForName fails at column 0.
			Expression.testEvalException(
				"setVarForName( 'pi' , 10 )",
				runEnv1,
				0
			);
			Expression.testEvalException(
				"setVarForName( 'PI' , 10 )",
				runEnv1,
				0
			);
			Expression.testEvalException(
				"setVarForName( 'Euler' , 10 )",
				runEnv1,
				0
			);

			Expression.testEval(
				"1 + 2 * 3",
				new java.math.BigDecimal( 7 )
			);

			Expression.testEval(
				"2 * 2 + 2 * 3",
				new java.math.BigDecimal( 10 )
			);

			Expression.testEval(
				"(2) * 2 + 2 * 3",
				new java.math.BigDecimal( 10 )
			);

			Expression.testEval(
				" 10 == ( 2 * 2 + 2 * 3 )",
				Boolean.TRUE
			);

			Expression.testEval(
				" 10 == 2 * 2 + 2 * 3 ",
				Boolean.TRUE
			);

			Expression.testEval(
				" 10 + 1 == 2 * 2 + 2 * 3 + 1 ",
				Boolean.TRUE
			);

			// The type conflict after a line comment is reported in the column counted across the
			// whole text, including the newline.
			Expression.testParseException(
				" 1 + // 1\n 1 + 'zahl + string geht nicht'",
				13
			);

			Expression.testEvalException(
				" 1 + // 1\n 1 + varExistsNicht",
				runEnv1, 
				13
			);

			Expression.testEval(
				"{;;;}",
				null
			);

			// Map values are read with the key inside brackets.
			final Map testMap = new HashMap();
			testMap.put( "A", "varMap 'A'" );
			testMap.put( "B", "varMap 'B'" );
			testMap.put( "C", "varMap 'C'" );
			runEnv1.setVariable("varMap", testMap);
			Expression.testEval( "varMap[ 'A' ]", runEnv1, "varMap 'A'" );
			Expression.testEval( "varMap[ 'B' ]", runEnv1, "varMap 'B'" );
			Expression.testEval( "varMap[ 'C' ]", runEnv1, "varMap 'C'" );

			final String[][] strArrArr = new String[][] {
				{ "A1", "A2" },
				{ "B1", "B2" }
			};
			runEnv1.setVariable("strArrArr", strArrArr);
			Expression.testEval( "strArrArr[ 0 ][ 0 ]", runEnv1, "A1" );
			Expression.testEval( "strArrArr[ 0 ][ 0 ] := 'Test'", runEnv1, "Test" );
			Expression.testEval( "strArrArr[ 0 ][ 0 ]", runEnv1, "Test" );

			// This builds nested containers: Object[] holding an ArrayList holding a HashMap.
			// Chained brackets and a comma-separated index list reach the same entry, both for
			// reading and for assignment.
			final Object[] objArr = new Object[ 1 ];
			final ArrayList arrList = new ArrayList();
			objArr[ 0 ] = arrList;
			final HashMap hashMap = new HashMap();
			arrList.add( hashMap );
			hashMap.put( "A", "A" );
			runEnv1.setVariable("arrListMap", objArr );
			Expression.testEval( "arrListMap[ 0 ][ 0 ][ 'A' ]", runEnv1, "A" );
			Expression.testEval( "arrListMap[ 0 , 0 , 'A' ]", runEnv1, "A" );
			Expression.testEval( "arrListMap[ 0 ][ 0 ][ 'A' ] := 'Test'", runEnv1, "Test" );
			Expression.testEval( "arrListMap[ 0 , 0 , 'A' ]", runEnv1, "Test" );
			Expression.testEval( "arrListMap[ 0 , 0 , 'A' ] := 'Test1'", runEnv1, "Test1" );
			Expression.testEval( "arrListMap[ 0 , 0 , 'A' ]", runEnv1, "Test1" );
			Expression.testEval( "( arrListMap )[ 0 , 0 , 'A' ]", runEnv1, "Test1" );
			// removeVar on an indexed path removes the map entry, so the next read yields null.
			Expression.testEval( "removeVar( arrListMap[ 0 , 0 , 'A' ] )", runEnv1, null );
			Expression.testEval( "arrListMap[ 0 , 0 , 'A' ]", runEnv1, null );

			// Postfix ++ returns the old value and stores the new one back into the array, so the
			// second call sees 2.
			runEnv1.setVariable( "bigArr", new java.math.BigDecimal[] { new java.math.BigDecimal( 1 ) } );
			Expression.testEval( "bigArr[ 0 ]++", runEnv1, new java.math.BigDecimal( 1 ) );
			Expression.testEval( "bigArr[ 0 ]++", runEnv1, new java.math.BigDecimal( 2 ) );

			runEnv1.setVariable( "intArr", new java.lang.Integer[] { new java.lang.Integer( 1 ) } );
			Expression.testEval( "intArr[ 0 ]++", runEnv1, new java.lang.Integer( 1 ) );
			Expression.testEval( "intArr[ 0 ]", runEnv1, new java.lang.Integer( 2 ) );
			
			Expression.testEval( "newStringArray( 'str0' , 'str1' )[ 0 ]", "str0" );

			Expression.testEval( "( newStringArray( 'str0' , 'str1' ) )[ 0 ]", "str0" );

			Expression.testEval( "{ newStringArray( 'str0' , 'str1' ) }[ 0 ]", "str0" );

			// compileTemplate is also callable inside the language. eval then runs the generated
			// sequence and returns the collected CNC_TMPL_OUT.
			Expression.testEval( "eval( compileTemplate( \"aaa <%= 'bbb' %> ccc\" ) )", runEnv1, "aaa bbb ccc" );
			Expression.testEval( 
				"eval( compileTemplate( \"aaa <% for( i := 0 , i <= 3 , i++ , { %>bbb <% } ) ;%>ccc\" ) )", 
				runEnv1, 
				"aaa bbb bbb bbb bbb ccc" 
			);
			Expression.testEval( 
				"eval( compileTemplate( \"a <% for( i1 := 0 , i1 <= 3 , i1++ , { for( i2 := 0 , i2 <= 3 , i2++ , { %>b<% } ) ; { %>_<% } } ) ;%> c\" ) )", 
				runEnv1, 
				"a bbbb_bbbb_bbbb_bbbb_ c" 
			);
			Expression.testEval( 
				"eval( compileTemplate( 'a <% for( i1 := 0 , i1 <= 3 , i1++ , { %>b<% for( i2 := 0 , i2 <= 3 , i2++ , { %>c<% } ) ;%> <% } ) ;%> d' ) )", 
				runEnv1, 
				"a bcccc bcccc bcccc bcccc  d" 
			);

			// Fields and methods of a Java object are reached with '.', and blanks around the dot
			// are allowed.
			final de.renvavan.expression.Test test = new de.renvavan.expression.Test();
			test.tstStr = "tstStr value";
			runEnv1.setVariable( "testMember", test );
			
			Expression.testEval( "testMember.tstStr", runEnv1, "tstStr value" );

			Expression.testEval( "testMember.tstStr:='tstStr value new'", runEnv1, "tstStr value new" );
			Expression.testEval( "testMember.tstStr", runEnv1, "tstStr value new" );

			Expression.testEval( "testMember .tstStr", runEnv1, "tstStr value new" );
			Expression.testEval( "testMember. tstStr", runEnv1, "tstStr value new" );
			Expression.testEval( "testMember . tstStr", runEnv1, "tstStr value new" );

			Expression.testEval( "(1).toString()", "1" );
			Expression.testEval( "1.toString()", "1" );

			Expression.testEval( "testMember.setTstStr( 'Xyz' )", runEnv1, null );
			Expression.testEval( "testMember.tstStr", runEnv1, "Xyz" );

			Expression.testEval( "testMember.setTstStr( null )", runEnv1, null );

			Expression.testEval( "testMember.setTstStr( 'Xyz1' , 3 , true )", runEnv1, null );
			Expression.testEval( "testMember.tstStr", runEnv1, "Xyz1" );

			Expression.testEval( "testMember.setTstStr( 'Xyz2' , true , 3 )", runEnv1, null );
			Expression.testEval( "testMember.tstStr", runEnv1, "Xyz2" );

			Expression.testEval( "arrListMap[ 0 ][ 0 ].remove( 'A' )", runEnv1, null );
			Expression.testEval( "arrListMap[ 0 , 0 , 'A' ]", runEnv1, null );

			runEnv1.setVariable( "a:a", new java.math.BigDecimal( 1 ) );
			Expression.testEval( "a:a", runEnv1, new java.math.BigDecimal( 1 ) );

			// Time-of-day literals such as 18:31 evaluate to java.sql.Time values. The weekday and
			// time-window checks below rely on the fixed dates set in this block.
			Date date = new Date();
			runEnv1.setVariable( "date", date );

			Expression.testEval( "timeOfDay( date )", runEnv1, java.sql.Time.valueOf( new java.sql.Time( date.getTime() ).toString() ) );
			Expression.testEval( "stripTimeOfDay( date )", runEnv1, java.sql.Date.valueOf( new java.sql.Date( date.getTime() ).toString() ) );
			Expression.testEval( "00:01:01", runEnv1, new java.sql.Time( 0, 1, 1 ) );
			Expression.testEval( "01:01:01", runEnv1, new java.sql.Time( 1, 1, 1 ) );
			Expression.testEval( "18:31", runEnv1, new java.sql.Time( 18, 31, 0 ) );

			date = new Date( 105, 3, 11 );
			runEnv1.setVariable( "date", date );

			Expression.testEval( "date", runEnv1, date );

			Expression.testEval( "dayOfWeek( date )", runEnv1, new Integer( 2 ) );

			date = new Date( 105, 3, 11, 16, 30, 0 );
			System.out.println( date );
			runEnv1.setVariable( "date", date );

			Expression.testEval( "date", runEnv1, date );

			Expression.testEval( "( ( dayOfWeek( date ) >= MONDAY ) && ( dayOfWeek( date ) <= FRIDAY ) )", runEnv1, Boolean.TRUE );
			Expression.testEval( "'' + timeOfDay( date )", runEnv1, "16:30:00" );
			Expression.testEval( "'' + 15:00", "15:00:00" );
			Expression.testEval( "'' + 18:00", "18:00:00" );
			Expression.testEval( "( timeOfDay( date ) >= 15:00 )", runEnv1, Boolean.TRUE );
			Expression.testEval( "15:00 < 18:00", runEnv1, Boolean.TRUE );
			Expression.testEval( "timeOfDay( date ) <= 18:00", runEnv1, Boolean.TRUE );
			Expression.testEval( "( ( timeOfDay( date ) >= 15:00 ) && ( timeOfDay( date ) <= 18:00 ) )", runEnv1, Boolean.TRUE );
			Expression.testEval( "( ( dayOfWeek( date ) >= MONDAY ) && ( dayOfWeek( date ) <= FRIDAY ) ) && ( ( timeOfDay( date ) >= 15:00 ) && ( timeOfDay( date ) <= 18:00 ) )", runEnv1, Boolean.TRUE );
			Expression.testEval( "dayOfWeek( date ) >= MONDAY && dayOfWeek( date ) <= FRIDAY && timeOfDay( date ) >= 15:00 && timeOfDay( date ) <= 18:00", runEnv1, Boolean.TRUE );
			Expression.testEval( "( dayOfWeek( date ) >= MONDAY ) && ( dayOfWeek( date ) <= FRIDAY ) && ( ( ( timeOfDay( date ) >= 6:30 ) && ( timeOfDay( date ) <= 9:30 ) ) || ( ( timeOfDay( date ) >= 15:00 ) && ( timeOfDay( date ) <= 18:00 ) ) )", runEnv1, Boolean.TRUE );
			Expression.testEval( "dayOfWeek( date ) >= MONDAY && dayOfWeek( date ) <= FRIDAY && ( ( timeOfDay( date ) >= 6:30 && timeOfDay( date ) <= 9:30 ) || ( timeOfDay( date ) >= 15:00 && timeOfDay( date ) <= 18:00 ) )", runEnv1, Boolean.TRUE );

			Expression.testEval( "( ( date >= MONDAY ) && ( date <= FRIDAY ) )", runEnv1, Boolean.TRUE );
			Expression.testEval( "( date >= 15:00 )", runEnv1, Boolean.TRUE );
			Expression.testEval( "15:00 < 18:00", runEnv1, Boolean.TRUE );
			Expression.testEval( "date <= 18:00", runEnv1, Boolean.TRUE );
			Expression.testEval( "( ( date >= 15:00 ) && ( date <= 18:00 ) )", runEnv1, Boolean.TRUE );
			Expression.testEval( "( ( date >= MONDAY ) && ( date <= FRIDAY ) ) && ( ( date >= 15:00 ) && ( date <= 18:00 ) )", runEnv1, Boolean.TRUE );
			Expression.testEval( "date >= MONDAY && date <= FRIDAY && date >= 15:00 && date <= 18:00", runEnv1, Boolean.TRUE );
			Expression.testEval( "( date >= MONDAY ) && ( date <= FRIDAY ) && ( ( ( date >= 6:30 ) && ( date <= 9:30 ) ) || ( ( date >= 15:00 ) && ( date <= 18:00 ) ) )", runEnv1, Boolean.TRUE );
			Expression.testEval( "date >= MONDAY && date <= FRIDAY && ( ( date >= 6:30 && date <= 9:30 ) || ( date >= 15:00 && date <= 18:00 ) )", runEnv1, Boolean.TRUE );

			// Month constants compare with a timestamp by its month, as the ==, >= and <= cases
			// show.
			final Timestamp timestamp = Timestamp.valueOf( "2005-05-01 00:00:00" );
			runEnv1.setVariable( "timestamp", timestamp );
			Expression.testEval( "timestamp", runEnv1, timestamp );
			Expression.testEval( "MAY", runEnv1, Month.MAY );
			Expression.testEval( "timestamp == MAY", runEnv1, Boolean.TRUE );
			Expression.testEval( "timestamp >= MARCH", runEnv1, Boolean.TRUE );
			Expression.testEval( "timestamp <= JUNE", runEnv1, Boolean.TRUE );
			Expression.testEval( "month(timestamp) == MAY", runEnv1, Boolean.TRUE );

			// Literals with fractional seconds must equal Time values built with the same fraction
			// through addFractionalMillis.
			Time time = de.renvavan.expression.tokensimple.TimeOfDayLiteral.addFractionalMillis( new java.sql.Time( 15, 0, 0 ) , 0.23 );
			runEnv1.setVariable( "time", time );
			Expression.testEval( "15:00:00.23", runEnv1, time );
			Expression.testEval( "time == 15:00:00.23", runEnv1, Boolean.TRUE );
			time = de.renvavan.expression.tokensimple.TimeOfDayLiteral.addFractionalMillis( new java.sql.Time( 18, 0, 0 ) , 0.34 );
			runEnv1.setVariable( "time", time );
			Expression.testEval( "time == 18:00:00.34", runEnv1, Boolean.TRUE );
			
			date = new Date( 105 , 4 , 6 , 7 , 37 , 38);
			System.out.println( de.renvavan.util.StringUtil.toFullStr(date) );
			runEnv1.setVariable( "date", date );
			Expression.testEval( "date", runEnv1, date );
			Expression.testEval( 
				"((date == MONDAY) || ((date == TUESDAY) && (date >= 06:00 && date <= 12:00)) || ((date == WEDNESDAY) && (date >= 11:00 && date <= 15:00)) || (date == THURSDAY) || ((date == FRIDAY) && (date >= 07:00 && date <= 08:00 )))", 
				runEnv1, 
				Boolean.TRUE 
			);

			// A fresh environment for typed declarations: "var <class> <name>" yields the Class.
			// Assigning a value of another type then fails at evaluation, and unknown members fail
			// at parse when the environment is given.
			runEnv1 = new de.renvavan.expression.StandaloneRuntimeEnvironment();
			Expression.testEval( "var java.lang.String str", runEnv1, String.class );
			Expression.testEvalException( "str := 1", runEnv1, 0 );
			Expression.testEval( "var de.renvavan.expression.Test test", runEnv1, de.renvavan.expression.Test.class );
			runEnv1.setVariable( "test", new de.renvavan.expression.Test() );
			Expression.testParseException( "test.propNoExist", runEnv1, 4 );
			Expression.testParseException( "test.methodNoExist()", runEnv1, 4 );
			
			System.out.println("\n--- Test war ok ---");
		} catch (final de.renvavan.expression.exceptions.ExpressionEvaluationException exEvalExc) {
			System.err.println(exEvalExc);
			exEvalExc.printStackTrace();
		}
	}

	/**
	 * Filled by parseEasy in source order, then set to null by organizeOperatorPriority once
	 * folded into the tree.
	 */
	protected SubExpressionArrayList subExpressionList = new SubExpressionArrayList();
	protected AbstractInfixOperatorArrayList infixOperatorList = new AbstractInfixOperatorArrayList();
	/**
	 * Null until organizeOperatorPriority runs; eval and getConstVal need it to be set.
	 */
	protected OperatorPriorityLevel operatorPriorityLevel;

	/**
	 * Printed before each case to separate the console output.
	 */
	static final String SEP_LINE = "-----------------------------------------------------";
}
