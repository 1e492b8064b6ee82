package de.renvavan.flowprogram;

/**
 * Ein deklarierter Parameter einer Prozedur oder Funktion.
 */
public class FlowProcDeclParam
{
    /** session key without the prefix "session." */
    public String  insideKey;

    public boolean isRefParam;
}
