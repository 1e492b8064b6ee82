package de.renvavan.flowprogram;

import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.expression.Expression;
import de.renvavan.expression.JspRuntimeEnvironment;

/**
 * Ein Aufruf-Parameter. Zur Laufzeit eine Kopie davon mit insideKey, outsideKey und dem
 * gesicherten Session-Wert.
 */
public class FlowProcCallParam implements Cloneable
{
    public Expression     paramExpression;

    public SourcePosition sourcePosition;

    public boolean        isRefParam;

    public String         insideKey;

    public String         outsideKey;

    public Object         backupValue;

    /**
     * Flache Kopie, damit der Eintrag in der gemeinsamen Tabelle unveraendert bleibt.
     */
    public FlowProcCallParam getClone()
    {
        try
        {
            return (FlowProcCallParam) clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     *@param pRunEnv
     *@return der Wert des Parameter-Ausdrucks
     */
    public Object evalParamExpression(JspRuntimeEnvironment pRunEnv)
    {
        return FlowControlInstruction.eval(paramExpression, pRunEnv);
    }

    public String toString()
    {
        return "insideKey: " + insideKey + " outsideKey: " + outsideKey + " isRefParam: "
                + isRefParam + " backupValue: " + backupValue;
    }
}
