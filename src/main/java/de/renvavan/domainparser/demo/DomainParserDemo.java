/*
 * Command-line demo that reads a script file, parses it into a Unit, then prints the raw text, the
 * parsed tree and the Beautifier output. Next it reads a second file, parses it and builds
 * HierarchicProperties from it. Finally it prints one looked-up value. Each stage is introduced by
 * a dashed line and a heading. A parse error in the first file is printed and the run goes on;
 * errors in the properties stages end main.
 */
package de.renvavan.domainparser.demo;

import de.renvavan.domainparser.DomainParseException;
import de.renvavan.domainparser.DomainParserContext;
import de.renvavan.domainparser.Unit;
import de.renvavan.util.StringUtil;

public class DomainParserDemo {
	
	/**
	 * Default inputs; main takes the script as args[0] and the properties as args[1].
	 */
	public static final String SCRIPT_IN_FILE = "C:\\Programme\\eclipse\\workspace\\cnc\\src\\de\\cnc\\domainparser\\test.script";
	
	public static final String PROPERTIES_IN_FILE = "C:\\Programme\\eclipse\\workspace\\cnc\\src\\de\\renvavan\\domainparser\\test.hierarchicproperties";
	
	public DomainParserDemo() {
		super();
	}
	
	public static void main(String[] args) {
		DomainParserContext parserContext = null;
		DomainParserContext propertiesParserContext = null;
		String inputStr = null;
		Unit tUnit = null;
		Unit propertiesUnit = null;

		System.out.println("---------------------------------------------------------");
		System.out.println("Test IN-FILE");
		// Uses args[0] when any argument is given, otherwise SCRIPT_IN_FILE.
		inputStr = StringUtil.file2str(args.length > 0 ? args[0] : SCRIPT_IN_FILE);
		System.out.println("inputStr:\n" + inputStr);
		
		// Each parse gets its own new DomainParserContext; the properties parse does not reuse
		// this one.
		parserContext = new DomainParserContext();
		tUnit = null;
		try {
			// On a DomainParseException the message and stack trace go to stderr and tUnit stays
			// null.
			tUnit = Unit.parse(inputStr, parserContext);
		} catch (DomainParseException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}

		System.out.println("---------------------------------------------------------");
		System.out.println("Test IN-FILE geparst");
		// String concatenation prints "null" when no unit was produced.
		System.out.println("" + tUnit);
			      

		System.out.println("---------------------------------------------------------");
		System.out.println("Test Beautifier");
		System.out.println(Beautifier.format(tUnit));
		System.out.println("---------------------------------------------------------");


		System.out.println("---------------------------------------------------------");
		System.out.println("Test hierarchic Properties");
		// With only one argument the properties come from PROPERTIES_IN_FILE.
		inputStr = StringUtil.file2str(args.length > 1 ? args[1] : PROPERTIES_IN_FILE);
		System.out.println("inputStr:\n" + inputStr);
		
		System.out.println("---------------------------------------------------------");
		System.out.println("Test hierarchic Properties geparst");
		propertiesParserContext = new DomainParserContext();
		propertiesUnit = null;
		// This parse error is printed and ends the demo, since there is no unit to build properties from.
		try {
			propertiesUnit = Unit.parse(inputStr, propertiesParserContext);
		} catch (DomainParseException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			return;
		}
		System.out.println("---------------------------------------------------------");
		System.out.println("" + propertiesUnit);
		System.out.println("---------------------------------------------------------");
		
		HierarchicProperties hierarchicProperties = null;
		try {
			// The constructor throws DomainParseException for segments that match neither accepted
			// shape, and it prints the unit itself.
			hierarchicProperties = new HierarchicProperties(propertiesUnit);
		} catch (DomainParseException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			return;
		}
		System.out.println("" + hierarchicProperties);
			      
		System.out.println("---------------------------------------------------------");
		System.out.println("Test hierarchic Properties Abfrage Werte");
		// The key splits on "/" into "c", "c" and "c.c.b". The last part is looked up two map
		// levels down; a missing key prints "null".
		System.out.println("" + hierarchicProperties.getValue("c/c/c.c.b"));
		
		System.out.println("---------------------------------------------------------");
	}
}
