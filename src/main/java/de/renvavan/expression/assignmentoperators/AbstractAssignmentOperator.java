/*
 * Base type for the expression language's assignment operators: it holds an operator's position,
 * matched text and length, and chooses the subclass for a token. parseAssignmentOperator hands the
 * token to each subclass's static parse in turn, and the one that matches fills strSource and
 * iSrcLength. After that, getCheckReturnTypes validates operand type codes at parse time and eval
 * applies the operator to a variable at run time.
 */
package de.renvavan.expression.assignmentoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

public abstract class AbstractAssignmentOperator
{
    /**
     * Line and column of the operator, copied into the parse errors raised by checkNumNumNum.
     */
    protected int iLine;
    protected int iCol;
    /**
     * Matched operator text, filled only by the subclasses' parse methods; an instance built
     * straight through a constructor keeps null, which toString prints as "null".
     */
    protected String strSource;
    /**
     * Characters the matched operator spans: 2, 3 for ":<=" and ":>=", or 5 for ":min=" and
     * ":max=".
     */
    protected int iSrcLength = 0;
    protected String strOriginalSource;

    protected AbstractAssignmentOperator()
    {
    }    

    public AbstractAssignmentOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        strOriginalSource = paStrOriginalSource;
        iLine = paIntLine;
        iCol = paIntCol;
    }

    public int getLine()
    {
        return iLine;
    }

    public int getCol()
    {
        return iCol;
    }

    public String getSource()
    {
        return strSource;
    }

    public int getSrcLength()
    {
        return iSrcLength;
    }

    public String getOriginalSource()
    {
        return strOriginalSource;
    }

    public static boolean isOperator(String strPa)
    {
        // Only exact comparison counts, so "+= " is false here although PlusSetOperator.parse
        // accepts it; ":<=" and ":>=" are the alternate spellings that MaxSetOperator and
        // MinSetOperator handle.
        return ":=".equals(strPa)
               || "+=".equals(strPa)
               || "-=".equals(strPa)
               || "*=".equals(strPa)
               || "/=".equals(strPa)
               || ":<=".equals(strPa)
               || ":>=".equals(strPa)
               || ":min=".equals(strPa)
               || ":max=".equals(strPa)
               ;
    }

    public static AbstractAssignmentOperator
    parseAssignmentOperator(String paStr, int paIntLine, int paIntCol,
                            String paStrOriginalSource
                            )
    throws ExpressionParseException
    {
        // The || chain stops at the first non-null parse result and leaves it in retOperator; null
        // comes back when no subclass matches. SetOperator is asked first and takes any token that
        // begins with ":="; a null paStr raises NullPointerException there.
        AbstractAssignmentOperator retOperator = null;
        boolean bFake =
            (false)
            || (retOperator = SetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
            || (retOperator = PlusSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
            || (retOperator = MinusSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
            || (retOperator = TimesSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
            || (retOperator = DivideSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
            || (retOperator = MinSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
            || (retOperator = MaxSetOperator.parse(paStr, paIntLine, paIntCol, paStrOriginalSource)) != null
            ;
        return retOperator;
    }    

    public String toString()
    {
        String strRet = "" + this.getClass().getName()
                            + " source: " + getSource()
                            ;
        return strRet;    
    }

	public abstract Object 	eval(VariableName variable, Object paObjRight, AbstractRuntimeEnvironment env)
    throws ExpressionEvaluationException;

    void organizeOperatorPriority() {} 	

    
    /**
     * Takes the type-code arrays of both sides and returns the result's type codes, or throws
     * ExpressionParseException when they do not fit.
     */
    public abstract int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight)  throws ExpressionParseException;



    /**
     * Checks that both operand types are numeric.
     */
    public static int[] checkNumNumNum(AbstractAssignmentOperator paAssOp
                                       , int[] paIntArrLeft, int[] paIntArrRight)
    throws ExpressionParseException
    {
        // Left is checked before right, so when both fail the left is reported; each error carries
        // this operator's line, column and original source.
        int[] iTypesArr = paIntArrLeft;
        if(!Types.isInOrUnknown(Types.RET_TYPE_NUM, iTypesArr ))
        {
            throw new ExpressionParseException(
                                                paAssOp.getLine(), paAssOp.getCol()
                                                , paAssOp.getOriginalSource()
                                                ,"numeric type expected");
        }
        iTypesArr = paIntArrRight;
        if(!Types.isInOrUnknown(Types.RET_TYPE_NUM, iTypesArr ))
        {
            throw new ExpressionParseException(
                                                paAssOp.getLine(), paAssOp.getCol()
                                                , paAssOp.getOriginalSource()
                                                ,"numeric type expected");
        }
        // A single numeric code, whatever the inputs allowed.
        return new int[]{Types.RET_TYPE_NUM};
    }
}
