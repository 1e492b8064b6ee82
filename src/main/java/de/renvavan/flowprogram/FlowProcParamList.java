package de.renvavan.flowprogram;

import java.util.ArrayList;

/**
 * Die Aufruf-Parameter eines call, zur Laufzeit auch die Sicherungen eines Stack-Elements.
 */
public class FlowProcParamList extends ArrayList<FlowProcCallParam>
{
}
