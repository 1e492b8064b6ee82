/*
 * Base type for binary operators: it holds an operator's position and source text and declares the
 * parse-time type check, the priority and the evaluation contract. parseInfixOperator maps
 * operator text to a concrete instance, and getCheckReturnTypes receives the possible result types
 * of both operands. At run time the three-argument eval, by default, evaluates the right token and
 * passes both values to the two-argument eval. The static check helpers enforce operand types and
 * raise errors at the operator's position.
 */
package de.renvavan.expression.infixoperators;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public abstract class AbstractInfixOperator  {
    /**
     * Leaves every field at its default, so line and column are 0 and both source strings are
     * null.
     */
    protected AbstractInfixOperator() {}

    protected int iLine;
    protected int iCol;
    /**
     * Operator text as matched by a subclass parse method, for example "&&" or "and"; it stays
     * null until that method sets it.
     */
    protected String strSource;
    /**
     * Number of input characters the matched operator takes up, set together with strSource; it
     * stays 0 until then.
     */
    protected int iSrcLength = 0;
    /**
     * Full expression text the operator came from; it is passed into error messages.
     */
    protected String strOriginalSource;

    public AbstractInfixOperator(String paStrOriginalSource, int paIntLine,int paIntCol) {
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
     * Takes the possible result types of each operand and returns the possible result types of the
     * operation. It throws ExpressionParseException when an operand cannot have a suitable type.
     */
    public abstract int[] getCheckReturnTypes(int[] paIntArrLeft, int[] paIntArrRight) throws ExpressionParseException;

    /**
     * Each subclass returns a constant that ranks it against the other operators.
     */
    public abstract int getPriorityLevel();

    /**
     * Applies the operator to two operand values that are already evaluated. A subclass such as
     * AndAndOperator checks the operand types itself and throws ExpressionEvaluationException when
     * they do not fit.
     */
    public abstract Object eval(Object paObjLeft, Object paObjRight) throws ExpressionEvaluationException;

    /**
     * Compares case-sensitively against the whole string, so "and" counts but "AND" and "and " do
     * not. The list also accepts unary and assignment forms such as "++", "!", ":=" and ":max=".
     */
    public static boolean isOperator(String strPa) {
        return ("+".equals(strPa) ||
                "-".equals(strPa) ||
                "*".equals(strPa) ||
                "**".equals(strPa) ||
                "^".equals(strPa) ||//**
                "/".equals(strPa) ||
                "%".equals(strPa) || //mod //modulo
                "mod".equals(strPa) ||
                "and".equals(strPa) ||
                "or".equals(strPa) ||
                "nand".equals(strPa) ||
                "nor".equals(strPa) ||
                "==".equals(strPa) ||
                "<=".equals(strPa) || //=<
                "=<".equals(strPa) ||
                ">=".equals(strPa) || //=>
                "=>".equals(strPa) ||
                "!=".equals(strPa) || //<>
                "<>".equals(strPa) ||
                "&&".equals(strPa) || //&
                "&".equals(strPa) ||
                "and".equals(strPa) ||
                "|".equals(strPa) || //||
                "||".equals(strPa) ||
                "or".equals(strPa) || //or
                "nand".equals(strPa) ||//nand
                "nor".equals(strPa) ||//nor
                "xor".equals(strPa) ||//xor
                "++".equals(strPa) || //post or pre increment //must be unary
                "--".equals(strPa) || //post or pre decrement //must be unary
                "-".equals(strPa) || //unary minus
                "!".equals(strPa) || //unary logical not
                ":=".equals(strPa) ||
                "+=".equals(strPa) ||
                "-=".equals(strPa) ||
                "*=".equals(strPa) ||
                "/=".equals(strPa) ||
                ":>=".equals(strPa) ||
                ":min=".equals(strPa) ||//minimum assign
                ":<=".equals(strPa) ||
                ":max=".equals(strPa));//maximum assign
    }

    /**
     * Returns the operator built by the first parser that accepts the text, or null when none
     * does.
     */
    public static AbstractInfixOperator parseInfixOperator(String paStr, int paIntLine,int paIntCol,String paStrOriginalSource) throws ExpressionParseException {
        AbstractInfixOperator retOperator = null;
        // The || chain stops at the first non-null result, which stays in retOperator; the boolean
        // only drives the chain. The order therefore decides which class gets text that more than
        // one parser could accept: AndAndOperator is tried before AndOperator, so text starting
        // with "and" is offered to AndAndOperator first.
        boolean bFake = (((retOperator = PlusOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null)||
                         ((retOperator = MinusOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null)||
                         ((retOperator = PotentizeOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null)||
                         ((retOperator = TimesOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null) ||
                         ((retOperator = DivideOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null) ||
                         ((retOperator = ModuloOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null) ||
                         ((retOperator = EqualOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null) ||
                         ((retOperator = NotEqualOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null) ||
                         ((retOperator = LessOrEqualOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null) ||
                         ((retOperator = LessThanOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null) ||
                         ((retOperator = GreaterOrEqualOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null) ||
                         ((retOperator = GreaterThanOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null) ||
                         ((retOperator = AndAndOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null) ||
                         ((retOperator = OrOrOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null)||
                         ((retOperator = AndOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null)||
                         ((retOperator = OrOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null)||
                         ((retOperator = NandOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null)||
                         ((retOperator = NorOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null)||
                         ((retOperator = XorOperator.parse(paStr,paIntLine,paIntCol,paStrOriginalSource)) != null));
        return retOperator;
    }

    public String toString() {
        // getSource is null for an operator whose parse method never set it, so the text then ends
        // in "source: null".
        String strRet = getClass().getName()+" priorityLevel: "+getPriorityLevel()+" source: "+getSource();
        return strRet;
    }

    /**
     * Method is overridden in lazy evaluating subclasses!!!
     */
    public Object eval(Object paObjLeft,AbstractToken paTokRight,AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        // The right token is evaluated even when the left value alone would decide the result, so
        // its side effects always happen here.
        return eval(paObjLeft,paTokRight.eval(paRunEnv));
    }


    //check pattern method
    protected static int[] checkBoolBoolBool(AbstractInfixOperator paInfxOp,int[] paIntArrLeft, int[] paIntArrRight) throws  ExpressionParseException {
        // The left operand is checked first, so when both sides are wrong only the left error is
        // reported. A side passes when Types.isInOrUnknown accepts RET_TYPE_BOOL for its type
        // list.
        int[] iTypesArr = paIntArrLeft;
        if (Types.isInOrUnknown(Types.RET_TYPE_BOOL, iTypesArr)){

        } else {
            throw new ExpressionParseException(paInfxOp.getLine(),paInfxOp.getCol(),paInfxOp.getOriginalSource(),
                                               "boolean type expected");
        }
        iTypesArr = paIntArrRight;
        if (Types.isInOrUnknown(Types.RET_TYPE_BOOL, iTypesArr)){

        } else {
            throw new ExpressionParseException(paInfxOp.getLine(),paInfxOp.getCol(),paInfxOp.getOriginalSource(),
                                               "boolean type expected");
        }
        // On success the declared result is exactly one type, boolean, whatever the operand lists
        // held.
        return new int[]{Types.RET_TYPE_BOOL};
    }

    /**
     *
     * @param paInfxOp infix operator
     * @param paIntArrLeft left parameter
     * @param paIntArrRight right parameter
     * @return number type
     * @throws ExpressionParseException
     */
    public static int[] checkNumNumNum(AbstractInfixOperator paInfxOp,int[] paIntArrLeft, int[] paIntArrRight) throws  ExpressionParseException {
        // Follows the same pattern as checkBoolBoolBool for numbers, but only the left-side
        // message adds the operand's type list through Types.arr2str.
        int[] iTypesArr = paIntArrLeft;
        if (Types.isInOrUnknown(Types.RET_TYPE_NUM, iTypesArr)){

        } else {
            throw new ExpressionParseException(paInfxOp.getLine(),paInfxOp.getCol(),paInfxOp.getOriginalSource(),
                                               "numeric type expected "+Types.arr2str(iTypesArr));
        }
        iTypesArr = paIntArrRight;
        if (Types.isInOrUnknown(Types.RET_TYPE_NUM, iTypesArr)){

        } else {
            throw new ExpressionParseException(paInfxOp.getLine(),paInfxOp.getCol(),paInfxOp.getOriginalSource(),
                    "numeric type expected");
        }
        return new int[]{Types.RET_TYPE_NUM};
    }
}
