package de.renvavan.flowprogram;

import java.util.ArrayList;

/**
 * Die Tabelle der Flow-Instruktionen; der Index ist die Adresse.
 */
public class FlowControlTable extends ArrayList<FlowControlInstruction>
{
    public FlowControlInstruction getFlowElement(int pIntAdr)
    {
        return get(pIntAdr);
    }

    /**
     *@param pIntRow Zeile in der Flow-Datei, ab 1
     *@return die erste Adresse dieser Zeile oder -1
     */
    public int getAdrForSrcLine(int pIntRow)
    {
        for (int i = 0; i < size(); i++)
            if (get(i).getLineNumber() == pIntRow)
                return i;
        return -1;
    }
}
