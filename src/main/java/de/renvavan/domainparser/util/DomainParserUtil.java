package de.renvavan.domainparser.util;

import de.renvavan.domainparser.BracketComment;
import de.renvavan.domainparser.DomainParseException;
import de.renvavan.domainparser.InlineComment;

public final class DomainParserUtil {

	private DomainParserUtil() {
		super();
	}

	/**
	 * Skips whitespace, "//" and "/* ... *&#47;" comments and keeps rows and columns up to date.
	 * An unterminated bracket comment throws.
	 */
	public static void parseWhitesAndComments(String pStr, SourcePosition pSrcPos) throws DomainParseException {
		while (pSrcPos.getPos() < pStr.length()) {
			char runChar = pStr.charAt(pSrcPos.getPos());
			if (Character.isWhitespace(runChar)) {
				pSrcPos.addOne(runChar);
			} else if (InlineComment.parse(pStr, pSrcPos) == null && BracketComment.parse(pStr, pSrcPos) == null) {
				break;
			}
		}
	}
}
