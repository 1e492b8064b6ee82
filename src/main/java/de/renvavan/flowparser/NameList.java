package de.renvavan.flowparser;

import java.util.ArrayList;

/**
 * Namen von Prozeduren, Funktionen und Labels bzw. Parametern und lokalen Variablen.
 */
public class NameList extends ArrayList<String>
{
}
