/*
 * Drives Unit.parse over small sources and checks the resulting tree of segments and areas, the
 * raw and netto text of elements, source positions, and exact error messages. Each parse gets a
 * fresh DomainParserContext. types() squeezes a segment into one letter per element so a whole
 * segment's shape fits in one assertion. assertError demands a DomainParseException with an exact
 * message, whose rows and columns count from 1.
 */
package de.renvavan.domainparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DomainParserTest {

	private static Unit parse(String pStr) throws DomainParseException {
		return Unit.parse(pStr, new DomainParserContext());
	}

	private static String types(Segment pSegment) {
		StringBuffer strBuff = new StringBuffer();
		for (int i = 0; i < pSegment.elementCount(); i++) {
			// The letter is the first letter of the element's runtime class name. So in "IOIPOP"
			// the P at index 3 is the element cast to ParenthesisArea in areasAndNesting.
			strBuff.append(pSegment.getElement(i).getClass().getSimpleName().charAt(0));
		}
		return strBuff.toString();
	}

	private static void assertError(String pSrc, String pMsg) {
		try {
			parse(pSrc);
			// fail throws an AssertionError, which the catch below does not take. A source that
			// parses therefore aborts the test with the source as its message.
			fail(pSrc);
		} catch (DomainParseException e) {
			assertEquals(pMsg, e.getMessage());
		}
	}

	@Test
	public void areasAndNesting() throws Exception {
		Unit unit = parse("x = f(a, b[1, [2]]) + ( );\nblock {\n  inner { y; }\n}");
		assertEquals(2, unit.segmentCount());
		assertEquals("IOIPOP", types(unit.getSegment(0)));
		// The name f and its parenthesis area are separate elements, so the area is element 3. Its
		// comma list splits only at top-level commas, giving the two lists "a" and "b[1, [2]]".
		CommaSeparatedList list = ((ParenthesisArea) unit.getSegment(0).getElement(3)).getCommaSeparatedList();
		assertEquals(2, list.elementListCount());
		// Element 1 of the second list comes after b, and getContent keeps the brackets
		// themselves.
		BracketArea bracket = (BracketArea) list.getElementList(1).getElement(1);
		assertEquals("[1, [2]]", bracket.getContent());
		assertEquals(2, bracket.getCommaSeparatedList().elementListCount());
		assertTrue(bracket.getCommaSeparatedList().getElementList(1).getElement(0) instanceof BracketArea);
		// The empty "( )" after the plus is element 5 and reports isEmpty.
		assertTrue(unit.getSegment(0).getElement(5).isEmpty());

		Segment block = unit.getSegment(1);
		assertTrue(block.isBracesSegment());
		// Row 4 is the line of the closing brace; a braces segment ends there without a semicolon.
		assertEquals(4, block.getEndSourcePos().getRow());
		BracesArea braces = (BracesArea) block.getElement(1);
		assertEquals(1, braces.elementCount());
		assertEquals("IB", types(braces.getSegment(0)));
		// The netto content drops the surrounding braces but keeps the spaces inside them.
		assertEquals(" y; ", braces.getSegment(0).getElement(1).getNettoContent());
	}

	@Test
	public void bothStringForms() throws Exception {
		Segment segment = parse("s = \"a 'b'\" + 'c \"d\"' + a.b.c;").getSegment(0);
		// Q at index 2 is the double-quoted literal and H at index 4 the single-quoted one. Each
		// may hold the other quote character unescaped, and a.b.c stays one element.
		assertEquals("IOQOHOI", types(segment));
		assertEquals("\"a 'b'\"", segment.getElement(2).getContent());
		assertEquals("a 'b'", segment.getElement(2).getNettoContent());
		assertEquals("'c \"d\"'", segment.getElement(4).getContent());
		assertEquals("c \"d\"", segment.getElement(4).getNettoContent());
		assertEquals("a.b.c", segment.getElement(6).getContent());
		// Column 8 is the newline itself: the quote is at col 5 and "ab" at cols 6 and 7.
		assertError("s = 'ab\n';", "end of high comma string literal expected, end of line found at row 1 col 8");
	}

	@Test
	public void comments() throws Exception {
		Unit unit = parse("/** doc */ a = b / c; // x ; y\n/* one\n two */ d;\n// end");
		assertEquals(2, unit.segmentCount());
		// Here "/" between b and c is an operator, and "// x ; y" is skipped, so its semicolon
		// ends no segment.
		assertEquals("IOIOI", types(unit.getSegment(0)));
		assertEquals(3, unit.getSegment(1).getSourcePos().getRow());
		assertEquals(9, unit.getSegment(1).getSourcePos().getCol());
		assertEquals(0, parse(" /* a */ // b\n ").segmentCount());

		assertError("a;\n  /* open", "end of bracket comment expected '*/', end of source reached at row 2 col 3");
	}

	@Test
	public void segments() throws Exception {
		Unit unit = parse("a;;b {c;;} d;\nk { l { m; }; };");
		// The six segments are "a;", the empty ";", "b {c;;}", "d;", "k { ... }" and the final
		// ";". A braces segment ends at its closing brace without needing a semicolon.
		assertEquals(6, unit.segmentCount());
		assertTrue(unit.getSegment(1).isEmpty());
		assertTrue(unit.getSegment(2).isBracesSegment());
		assertEquals("b {c;;}", unit.getSegment(2).getNettoContent());
		assertEquals("d;", unit.getSegment(3).getContent());
		assertTrue(unit.getSegment(4).isBracesSegment());

		// Stripping works recursively: it also removes the empty segments inside b's braces and
		// inside k and l, leaving one segment in each area.
		unit.stripEmptySegments();
		assertEquals(4, unit.segmentCount());
		assertEquals(1, ((BracesArea) unit.getSegment(1).getElement(1)).elementCount());
		BracesArea k = (BracesArea) unit.getSegment(3).getElement(1);
		assertEquals(1, k.elementCount());
		assertEquals(1, ((BracesArea) k.getSegment(0).getElement(1)).elementCount());
	}

	@Test
	public void errorPositions() {
		// Column 7 is the stray parenthesis on row 2: two spaces, then "b = " fill cols 1 to 6.
		assertError("a = 1;\n  b = ) ;", "unexpected character ')' at row 2 col 7");
		// An unclosed area is reported just past the last character, so "f(a" with 3 characters
		// gives col 4.
		assertError("f(a", "right parenthesis expected ')', end of source reached at row 1 col 4");
		assertError("f(", "right parenthesis expected ')', end of source reached at row 1 col 3");
		// Other errors point at the offending character: here the semicolon at col 4, and in "a =
		// 1.;" the dot at col 6.
		assertError("x[1;]", "right bracket expected ']' at row 1 col 4");
		assertError("b {\n c;\n", "right brace expected '}', end of source reached at row 3 col 1");
		assertError("a = 1.;", "number format not properly at row 1 col 6");
		assertError("s = 'ab", "end of high comma string literal expected, end of input found at row 1 col 8");
		assertError("s = \"ab", "end of quote string literal expected, end of source found at row 1 col 8");
	}
}
