package de.renvavan.flowparser;

/**
 * Fehler im Flow-Quelltext, mit Zeile und Spalte in der Meldung (siehe FlowControlUtil.complain).
 */
public class ParserException extends RuntimeException
{
    public ParserException(String pStrMessage)
    {
        super(pStrMessage);
    }
}
