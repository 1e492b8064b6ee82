/*
 * Parses a bracket pair holding a comma-separated list and answers content queries by slicing the
 * source with the recorded start and length. The list is parsed only when something other than ']'
 * follows the '[' and any whitespace, so an empty pair leaves it null.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.DomainParserUtil;
import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

/**
 * "[" list "]", e.g. an index as in "list[0]". Built like ParenthesisArea.
 */
public class BracketArea extends AbstractNonTerminalElement {

	private CommaSeparatedList commaSeparatedList;

	private final String completeSrcStr;

	private BracketArea(SourcePosition pSrcPos, String pSrcStr) {
		srcPos = pSrcPos.getClone();
		completeSrcStr = pSrcStr;
	}


	/**
	 * Returns null if no "[" is at the position. On success the position ends just past "]".
	 */
	public static BracketArea parse(String pStr, SourcePosition pSrcPos,
		DomainParserContext pParserContext) throws DomainParseException {

		if (pStr.charAt(pSrcPos.getPos()) != '[')
			return null;

		BracketArea bracketArea = new BracketArea(pSrcPos, pStr);
		int anfPos = pSrcPos.getPos();

		pSrcPos.addOne();
		DomainParserUtil.parseWhitesAndComments(pStr, pSrcPos);

		// The bounds test lets a "[" at the end of the source fall through to the end-of-source
		// error below.
		if (pSrcPos.getPos() < pStr.length() && pStr.charAt(pSrcPos.getPos()) != ']')
			bracketArea.commaSeparatedList = CommaSeparatedList.parse(pStr, pSrcPos, pParserContext);

		if (pSrcPos.getPos() >= pStr.length())
			throw new DomainParseException("right bracket expected ']', end of source reached", pSrcPos);

		// Reached when the list stops on some other character, such as ')'.
		if (pStr.charAt(pSrcPos.getPos()) != ']')
			throw new DomainParseException("right bracket expected ']'", pSrcPos);

		// For "[0]" at 5, length is 2, getContent gives "[0]" and getNettoContent gives "0".
		bracketArea.length = pSrcPos.getPos() - anfPos;
		bracketArea.endSourcePosition = pSrcPos.getClone();

		pSrcPos.addOne();
		return bracketArea;
	}


	public CommaSeparatedList getCommaSeparatedList() {
		return commaSeparatedList;
	}


	public String toString(int indent) {
		StringBuffer strBuff = toStringHelp(indent);

		if (!isEmpty()) {
			strBuff.append(commaSeparatedList.toString(indent+1));
		} else {
			strBuff.append(StringUtil.spaces(indent+1) + "is empty");
		}

		return strBuff.toString();
	}


	public boolean isEmpty() {
		// Empty for "[]", whose list is null, and for a list in which every element list is empty.
		return commaSeparatedList == null || commaSeparatedList.isEmpty();
	}


	public String getContent() {
		return completeSrcStr.substring(srcPos.getPos(), srcPos.getPos()+length+1);
	}

	public String getNettoContent() {
		return completeSrcStr.substring(srcPos.getPos()+1, srcPos.getPos()+length);
	}


	public void stripComments() {
		// The list is null for an empty pair.
		if (commaSeparatedList != null) {
			commaSeparatedList.stripComments();
		}
	}
}
