package de.renvavan.domainparser.demo;

import de.renvavan.domainparser.BracesArea;
import de.renvavan.domainparser.DomainParseException;
import de.renvavan.domainparser.HighCommaStringLiteral;
import de.renvavan.domainparser.Identifier;
import de.renvavan.domainparser.QuoteStringLiteral;
import de.renvavan.domainparser.Segment;
import de.renvavan.domainparser.Unit;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * HierarchicProperties repräsentiert eine hierarchische Konfiguration.<br>
 * Nach dem Parsen des Stringscriptes (siehe Unit) wird daraus die innere Datenstruktur (hashMap) zur schnellen <br>
 * Abfrage der Konfigurationswerte erzeugst. Intern wird die HashMap durch verschachtelte HashMap abgebildet.<br>
 * <br>
 * Scriptbeispiel:
 * <br>c {
 * <br>    c {
 * <br>        c
 * <br>        {
 * <br>            a = 1;
 * <br>            b = 2.5;
 * <br>            c = "dfgdfdfg";
 * <br>            /* d = 45;* / 
 * <br>        }
 * <br>        e= 'weeee';
 * <br>    }
 * <br>    d = "aaa";
 * <br>}
 * <br>e {
 * <br>    e = 'eee';
 * <br>}
 * <br>
 * <br>Abfrageschlüssel für obiges Script, z.B.:
 * <br>c/d
 * <br>e/e 
 * <br>
 */
public class HierarchicProperties {

    /**
     * Raw map. Blocks map to nested HashMaps, and assignments map to a String or a Double.
     */
    private HashMap hashMap = new HashMap();

    /**
     * @param Unit pUnit (hierarchisches Script als Unit)
     * @throws DomainParseException
     */
    public HierarchicProperties(Unit pUnit) throws DomainParseException {


        // entferne Kommentare
        pUnit.stripComments(true);


        // entferne empty segments
        pUnit.stripEmptySegments();

        // gibt pUnit aus
		System.out.println( "" + pUnit);
        
        // Comments and empty segments are stripped first, which changes the caller's Unit. After
        // that, every remaining segment must be a block or an assignment.
        for (int i = 0; i < pUnit.segmentCount(); i++) {
            readSegment(pUnit.getSegment(i), hashMap);
        }

    }

    /**
     * Accepts exactly "Identifier BracesArea" or "Identifier = value", where value is a Number or
     * a string literal. Any other shape throws DomainParseException.
     */
    private void readSegment(Segment pSegment, HashMap pHashMap)
    throws DomainParseException {

		if (pSegment.isBracesSegment()) {

			if (pSegment.elementCount() != 2) {
				throw new DomainParseException("two elements expected", pSegment.getSourcePos());
			}
			if (! (pSegment.getElement(0) instanceof Identifier)) {
				throw new DomainParseException("identifier expected", pSegment.getElement(0).getSourcePos());
			}
			if (! (pSegment.getElement(1) instanceof BracesArea)) {
				throw new DomainParseException("braces area expected", pSegment.getElement(1).getSourcePos());
			}
			
			String keyStr = pSegment.getElement(0).getContent();
			HashMap recursivHashMap = new HashMap();
			// The map is stored before its children are read. A repeated key at the same level
			// replaces the earlier entry, whether block or value.
			pHashMap.put(keyStr, recursivHashMap);
			
			for (int i = 0; i < ((BracesArea)pSegment.getElement(1)).elementCount(); i++) {
	            readSegment(((BracesArea)pSegment.getElement(1)).getSegment(i), recursivHashMap);
	        }
			
		} else {
			if (pSegment.elementCount() != 3) {
				throw new DomainParseException("three elements expected", pSegment.getSourcePos());
			}
			if (! (pSegment.getElement(0) instanceof Identifier)) {
				throw new DomainParseException("identifier expected", pSegment.getElement(0).getSourcePos());
			}
			if (!"=".equals(pSegment.getElement(1).getContent())) {
				throw new DomainParseException("= expected", pSegment.getElement(0).getSourcePos());
			}
			if (! ((pSegment.getElement(2) instanceof de.renvavan.domainparser.Number)
					|| (pSegment.getElement(2) instanceof HighCommaStringLiteral)
					|| (pSegment.getElement(2) instanceof QuoteStringLiteral)
					)) {
				throw new DomainParseException("number or string literal expected", pSegment.getElement(0).getSourcePos());
			}

			String keyStr = pSegment.getElement(0).getContent();
			Object valueObj = null; // String oder Double

			if(pSegment.getElement(2) instanceof de.renvavan.domainparser.Number) {
				// The number token's text is parsed with Double's rules.
				valueObj = new Double(pSegment.getElement(2).getContent());
			} else {
				valueObj = pSegment.getElement(2).getContent();
			}
			
			pHashMap.put(keyStr, valueObj);
		

		}

    }
    
    /**
     * Leifert einen Konfigurationswert
     * @param String pKey
     * @return String 
     */
    public String getValue(String pKey) {
		
		// Descends one nested map per "/"-separated part. StringTokenizer skips empty tokens, so
		// "/c//d" behaves like "c/d". An empty key yields null.
		HashMap tHashMap = hashMap;

		StringTokenizer stringTokenizer = new StringTokenizer(pKey, "/");
		String subKeyStr = null;

		Object valueObj = null;
		while (stringTokenizer.hasMoreTokens()) {

			subKeyStr = stringTokenizer.nextToken();
			
			/* Da die Hashmap eine Verschachtelung von Hashmaps ist,<br>
			 * wird pro Teilschlüssel eine Verschachtelungsebene weiter abgestiegen.
			 */
			valueObj = tHashMap.get(subKeyStr);
			// Every part except the last must resolve to a nested map; otherwise the result is
			// null.
			if (stringTokenizer.hasMoreTokens()) {
				if (valueObj instanceof HashMap) {
					tHashMap = (HashMap) valueObj;
				} else {
					return null;
				}
			}
		}
		
		// String and Double values are returned as text. A block at the final part gives null.
		if (valueObj instanceof String || valueObj instanceof Double) {
			return valueObj.toString();
		} else  {
			return null;
		}
	}   

    public String toString() {
        return getClass().getName() + ":\n" + hashMap.toString();
    }


}
