package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * AssignmentOperator abstract base class.
 * 
 */
public abstract class AbstractAssignmentOperator {

    protected int iLine;
    protected int iCol;
    protected String strSource;
    /**
     * Stays 0, and strSource stays null, until a subclass parse method records the matched
     * operator text and its length.
     */
    protected int iSrcLength = 0;
    protected String strOriginalSource;

    /**
     * Empty constructor.
     */
    protected AbstractAssignmentOperator()
    {
    }

    /**
     * Base constructor.
     * 
     * @param paStrOriginalSource
     *            the current original source of the expression.
     * @param paIntLine
     *            the current line in paStrOriginalSource of the expression.
     * @param paIntCol
     *            the current column on paIntLine in paStrOriginalSource of the expression.
     */
    public AbstractAssignmentOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol)
    {
	strOriginalSource = paStrOriginalSource;
	iLine = paIntLine;
	iCol = paIntCol;
    }

    /**
     * Tells the parser the line of the source describing this expression.
     * 
     * @return the line information in the source for the expression.
     */
    public int getLine()
    {
	return iLine;
    }

    /**
     * Tells the parser the column in the current line of source code describing this expression.
     * 
     * @return the column information in the current line of source code.
     */
    public int getCol()
    {
	return iCol;
    }

    /**
     * Returns the source string from which this expression has been part.
     * 
     * @return the source code of this expression.
     */
    public String getSource()
    {
	return strSource;
    }

    /**
     * Returns the length of the source string, from which this expression has been part.
     * 
     * @return the length of the source code that defined this expression.
     */
    public int getSrcLength()
    {
	return iSrcLength;
    }

    public String getOriginalSource()
    {
	return strOriginalSource;
    }

    /**
     * Checks wether the string in parameter describes a concrete AssignmentOperator.
     * 
     * @param strPa
     *            the string to be checked.
     * @return true, if the string is one of the set of known operators, false otherwise.
     */
    public static boolean isOperator(final String strPa)
    {
	// Exact match only, while the parse methods also accept text that merely starts with an
	// operator. ":<=" and ":>=" are alternate spellings handled by MaxSetOperator and
	// MinSetOperator.
	if (":=".equals(strPa) || "+=".equals(strPa) || "-=".equals(strPa) || "*=".equals(strPa) || "/=".equals(strPa) || ":<=".equals(strPa)
		|| ":>=".equals(strPa) || ":min=".equals(strPa) || ":max=".equals(strPa)) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Generates a new AssignmentOperator.
     * 
     * @param paStr
     *            the operator string, between the output register and the first input value.
     * @param paIntLine
     *            the current line in paStrOriginalSource.
     * @param paIntCol
     *            the column on the current line in paStrOriginalSource.
     * @param paStrOriginalSource
     *            the original source string.
     * @return a new object describing the operator, null if paStr is no operator.
     * @throws ExpressionParseException
     *             if an operator contained within paStr could not be parsed.
     */
    public static AbstractAssignmentOperator parseAssignmentOperator(final String paStr, final int paIntLine, final int paIntCol, final String paStrOriginalSource)
	    throws ExpressionParseException
    {
	AbstractAssignmentOperator retOperator = null;
	// The short-circuit chain stops at the first parser returning non-null; bFake only exists to
	// hold the chain. No operator text is a prefix of another, so at most one parser matches.
	// paStr must not be null, since SetOperator.parse calls length() on it. Returns null when
	// nothing matches.
	boolean bFake = (retOperator = SetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
		|| (retOperator = PlusSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
		|| (retOperator = MinusSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
		|| (retOperator = TimesSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
		|| (retOperator = DivideSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
		|| (retOperator = MinSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
		|| (retOperator = MaxSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null;
	return retOperator;
    }

    @Override
    public String toString()
    {
	// getSource is null if no parse method set strSource.
	String strRet = getClass().getName() + " source: " + getSource();
	return strRet;
    }

    /**
     * paObjRight is the already evaluated right value; implementations write their result back
     * into paVariable.
     */
    public abstract Object eval(final Assignable paVariable, final Object paObjRight, final AbstractRuntimeEnvironment pRunEnv)
	    throws ExpressionEvaluationException;

    /**
     * Empty package-private hook.
     */
    void organizeOperatorPriority()
    {
    }

    /**
     * Checks, if the returntypes match with the right operations that are made within this Operator.
     * 
     * @param pClassArrLeft
     *            the types allowed on the left of the operator (this term maps to the left value).
     * @param pClassArrRight
     *            the types allowed on the right of the operator (this term maps to the right value).
     * @return all allowed return types, if pClassArrLeft and pClassArrRight are allowed in terms of Expression syntax
     *         and if the allowed return types of the left and the right branch are compatible to each other according
     *         to the rules of this Operator.
     * @throws ExpressionParseException
     *             if types of pClassArrLeft or pClassArrRight do not fit to this operator or are incompatible.
     */
    public abstract Object[] getCheckReturnTypes(final Object[] pClassArrLeft, final Object[] pClassArrRight) throws ExpressionParseException;

    /**
     * Checks, if the returntypes are both numbers or unknown.
     * 
     * @param paAssOp
     *            for providing line and col in the parse exception, if needed.
     * @param paIntArrLeft
     *            the types of the left branch (expression).
     * @param paIntArrRight
     *            the types of the second branch (expression).
     * @throws ExpressionParseException
     *             if the types do not match the here needed syntax.
     * @return an array containing the types allowed, if the syntax was Ok.
     */
    public static Object[] checkNumNumNum(final AbstractAssignmentOperator paAssOp, final Object[] paIntArrLeft, final Object[] paIntArrRight)
	    throws ExpressionParseException
    {
	// Both sides must allow Number, a subtype of it, or UNKNOWN_CLASS. A null or empty array
	// fails, and the exception is located at paAssOp's line and column.
	Object[] iTypesArr = paIntArrLeft;
	if (!Types.isInOrUnknown(Number.class, iTypesArr)) {
	    throw new ExpressionParseException(paAssOp.getLine(), paAssOp.getCol(), paAssOp.getOriginalSource(), "numeric type expected");
	}
	iTypesArr = paIntArrRight;
	if (!Types.isInOrUnknown(Number.class, iTypesArr)) {
	    throw new ExpressionParseException(paAssOp.getLine(), paAssOp.getCol(), paAssOp.getOriginalSource(), "numeric type expected");
	}
	// A new single-entry array is returned whatever the inputs held.
	final Object[] ret = {Number.class };
	return ret;
    }

}
