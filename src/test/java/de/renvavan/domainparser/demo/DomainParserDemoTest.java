/*
 * Runs DomainParserDemo.main on two classpath resources with System.out redirected into a buffer.
 * It then checks one tree line, a beautified block and the final query output. A second test reads
 * a number through HierarchicProperties.
 */
package de.renvavan.domainparser.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.renvavan.domainparser.DomainParserContext;
import de.renvavan.domainparser.Unit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class DomainParserDemoTest {

	private static String path(String pName) throws Exception {
		// Resources beside this class are turned into file-system paths because main takes paths
		// as arguments.
		return new File(DomainParserDemoTest.class.getResource(pName).toURI()).getPath();
	}

	@Test
	public void printsTreeBeautifiedScriptAndValue() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream sysOut = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			DomainParserDemo.main(new String[] {path("test.script"), path("test.hierarchicproperties")});
		} finally {
			// Restored in finally, so a failing main still leaves System.out working for later
			// tests.
			System.setOut(sysOut);
		}
		String str = out.toString("UTF-8");
		assertTrue(str, str.contains("  BracesArea (row 4 col 23)\n"));
		assertTrue(str, str.contains("block name \n{\n inner \n {\n  x = 1;\n }"));
		assertTrue(str, str.endsWith("Abfrage Werte\n'found'\n---------------------------------------------------------\n"));
	}

	@Test
	public void numbersAreReadAsText() throws Exception {
		HierarchicProperties props = new HierarchicProperties(Unit.parse("c { b = 2.5; }", new DomainParserContext()));
		// "c/b" addresses key b inside block c, and the number comes back as its source text
		// "2.5".
		assertEquals("2.5", props.getValue("c/b"));
	}
}
