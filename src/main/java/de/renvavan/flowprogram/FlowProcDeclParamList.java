package de.renvavan.flowprogram;

import java.util.ArrayList;

/**
 * Die Parameter-Deklaration am Start einer Prozedur oder Funktion.
 */
public class FlowProcDeclParamList extends ArrayList<FlowProcDeclParam>
{
}
