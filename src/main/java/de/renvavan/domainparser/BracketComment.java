/*
 * Parses a slash-star comment as a leaf node, keeping the text between the delimiters and
 * rebuilding the delimited form on request.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.SourcePosition;

public class BracketComment extends AbstractTerminalElement {

	private String content;

	private BracketComment(SourcePosition pSrcPos) {
		srcPos = pSrcPos.getClone();
	}


	/**
	 * Parses "/* ... *&#47;", which may span lines. Returns null if no "/*" starts here; an
	 * unterminated comment throws at its start.
	 */
	public static BracketComment parse(String pStr, SourcePosition pSrcPos) throws DomainParseException {

		if (!pStr.startsWith("/*", pSrcPos.getPos()))
			return null;

		int endPos = pStr.indexOf("*/", pSrcPos.getPos() + 2);
		if (endPos < 0)
			throw new DomainParseException("end of bracket comment expected '*/', end of source reached", pSrcPos);

		BracketComment brCmmt = new BracketComment(pSrcPos);
		brCmmt.content = pStr.substring(pSrcPos.getPos() + 2, endPos);

		while (pSrcPos.getPos() < endPos + 2) {
			pSrcPos.addOne(pStr.charAt(pSrcPos.getPos()));
		}

		return brCmmt;
	}


	/**
	 * True for "/**" comments.
	 */
	public boolean isJavadoc() {
		return content.startsWith("*");
	}

	public String toString(int indent) {
		StringBuffer strBuff = toStringHelp(indent);
		strBuff.append(" content: " + content);
		return strBuff.toString();
	}

	public String getContent() {
		return "/*" + content + "*/";
	}

	public String getNettoContent() {
		return content;
	}
}
