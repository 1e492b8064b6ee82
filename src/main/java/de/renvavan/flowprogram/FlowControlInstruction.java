package de.renvavan.flowprogram;

import de.renvavan.FlowControlUtil;
import de.renvavan.domainparser.AbstractElement;
import de.renvavan.domainparser.Segment;
import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.expression.Expression;
import de.renvavan.expression.JspRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/**
 * Eine Zeile der FlowControlTable. Wird nur beim Parsen geschrieben; zur Laufzeit teilen sich alle
 * Requests die Tabelle.
 */
public class FlowControlInstruction
{
    public int                   controlCode;

    public String                procName;

    /** callee for 8, label for 11, target for 12, own name for 6/7 */
    public String                procOrLabelNameToCall;

    public SourcePosition        sourcePosition;

    public String                debugInfo;

    public int                   jumpDestination;

    public int                   iLoopLevel;

    public boolean               noUserValidation;

    /** session key without "session." for x := call f() and x := action() */
    public String                returnSessionKey;

    /** with the prefix "session." */
    public String                localVarName;

    public FlowProcDeclParamList procParamList;

    public FlowProcParamList     callParamArrList;

    private Expression           jumpCondition;

    private Expression           nameExpression;

    private Expression           returnExpression;

    private Expression           evalExpression;

    public void setJumpConditionen(AbstractElement pParenArea)
    {
        jumpCondition = parse(pParenArea.getNettoContent(), pParenArea.getSourcePos(), 1);
    }

    /**
     * Ein leeres () ergibt keinen Ausdruck: reset() heisst alles zuruecksetzen.
     */
    public void setNameExpression(AbstractElement pParenArea)
    {
        nameExpression = pParenArea.isEmpty() ? null : parse(pParenArea.getNettoContent(),
                pParenArea.getSourcePos(), 1);
    }

    public void setReturnExpression(AbstractElement pParenArea)
    {
        returnExpression = parse(pParenArea.getNettoContent(), pParenArea.getSourcePos(), 1);
    }

    public void setEvalExpression(Segment pSegment)
    {
        evalExpression = parse(pSegment.getNettoContent(), pSegment.getSourcePos(), 0);
    }

    /**
     *@return true, wenn keine Bedingung gesetzt ist (jsp, continue, break)
     */
    public boolean executeCondition(JspRuntimeEnvironment pRunEnv)
    {
        return jumpCondition == null || Boolean.TRUE.equals(eval(jumpCondition, pRunEnv));
    }

    /**
     *@return der Name oder null bei leerem ()
     */
    public String getJspOrActionName(JspRuntimeEnvironment pRunEnv)
    {
        return (String) eval(nameExpression, pRunEnv);
    }

    public Object evalReturnExpression(JspRuntimeEnvironment pRunEnv)
    {
        return eval(returnExpression, pRunEnv);
    }

    public Object evalExpression(JspRuntimeEnvironment pRunEnv)
    {
        return eval(evalExpression, pRunEnv);
    }

    public boolean isNop()
    {
        return controlCode == 0;
    }

    public int getLineNumber()
    {
        return sourcePosition == null ? 0 : sourcePosition.getRow();
    }

    public String getLocalVarNameWithoutPrefix()
    {
        return FlowControlUtil.checkAndCutPrefixSession(localVarName, sourcePosition);
    }

    /**
     *@param pIntColOffset 1 for the text inside an area, behind its parenthesis
     */
    private static Expression parse(String pStr, SourcePosition pSrcPos, int pIntColOffset)
    {
        try
        {
            return Expression.parseStrict(pStr, pSrcPos.getRow(), pSrcPos.getCol() + pIntColOffset);
        }
        catch (ExpressionParseException e)
        {
            FlowControlUtil.complain(e.getMessage(), pSrcPos);
            return null;
        }
    }

    static Object eval(Expression pExpr, JspRuntimeEnvironment pRunEnv)
    {
        if (pExpr == null)
            return null;
        try
        {
            return pExpr.eval(pRunEnv);
        }
        catch (ExpressionEvaluationException e)
        {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
