/*
 * Base for every parsed piece of an expression: it records where the piece starts in the source
 * (line and column) and how many characters it consumed. It also declares the three operations
 * each piece supplies, namely static type checking, operator-priority reorganisation and
 * evaluation against a runtime environment.
 */
package de.renvavan.expression;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public abstract class AbstractToken {

    protected int iLine;
    protected int iCol;
    protected String strSource;
    /**
     * Starts at zero; parsers add to it as they consume characters, so callers can advance past
     * this token.
     */
    protected int iSrcLength = 0;
    protected String strOriginalSource;

    public AbstractToken( String paStrOriginalSource, int paIntLine, int paIntCol ) {
        strOriginalSource = paStrOriginalSource;
        strSource = paStrOriginalSource;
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
     * Returns the types that eval can return.
     */
    public abstract int[] getCheckReturnTypes()
        throws ExpressionParseException;

    /**
     * meets execution order of operatorpriority.
     */
    public abstract void organizeOperatorPriority();

    /**
     * Evaluation failures surface as ExpressionEvaluationException, while the type check reports
     * ExpressionParseException instead.
     */
    public abstract Object eval( AbstractRuntimeEnvironment paRunEnv )
        throws ExpressionEvaluationException;


    public void setCol(int col) {
        this.iCol = col;
    }

    public void setLine(int line) {
        this.iLine = line;
    }

}
