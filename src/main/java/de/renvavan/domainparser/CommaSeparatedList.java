/*
 * Parses a run of ElementList objects separated by commas, recording after each one the length and
 * end reached so far. It consumes each comma but nothing after the last list, and leaves the
 * closing character for the caller to check. Content is a plain slice of the source with no
 * delimiters, so netto and full content are equal.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.SourcePosition;

import java.util.ArrayList;

/**
 * Element lists separated by ",". The list stops before ")", "]", "}" or ";" and leaves that
 * character unconsumed.
 */
public class CommaSeparatedList extends AbstractNonTerminalElement {

	private ArrayList elementListList = new ArrayList();

	private final String completeSrcStr;

	private CommaSeparatedList(SourcePosition pSrcPos, String pSrcStr) {
		srcPos = pSrcPos.getClone();
		completeSrcStr = pSrcStr;
	}


	public static CommaSeparatedList parse(String pStr, SourcePosition pSrcPos,
		DomainParserContext pParserContext) throws DomainParseException {

		CommaSeparatedList list = new CommaSeparatedList(pSrcPos, pStr);
		int anfPos = pSrcPos.getPos();

		while (true) {
			// Each call adds at least one ElementList, so the result always has entries, although
			// they may be empty.
			list.elementListList.add(ElementList.parse(pStr, pSrcPos, pParserContext));
			// Updated on every pass, so the values match the last list parsed when the loop
			// returns.
			list.length = pSrcPos.getPos() - anfPos;
			list.endSourcePosition = pSrcPos.getClone();

			// A trailing comma is consumed, and another ElementList is then parsed after it.
			if (pSrcPos.getPos() >= pStr.length() || pStr.charAt(pSrcPos.getPos()) != ',')
				return list;
			pSrcPos.addOne();
		}
	}


	public int elementListCount() {
		return elementListList.size();
	}

	public ElementList getElementList(int pI) {
		return (ElementList) elementListList.get(pI);
	}


	public String toString(int indent) {
		StringBuffer strBuff = toStringHelp(indent);
		for (int i = 0; i < elementListList.size(); i++) {
			strBuff.append(getElementList(i).toString(indent + 1));
		}
		return strBuff.toString();
	}


	/**
	 * True if no list holds an element.
	 */
	public boolean isEmpty() {
		for (int i = 0; i < elementListList.size(); i++) {
			if (!getElementList(i).isEmpty())
				return false;
		}
		return true;
	}


	public String getContent() {
		return completeSrcStr.substring(srcPos.getPos(), srcPos.getPos() + length);
	}

	public String getNettoContent() {
		return getContent();
	}


	/**
	 * Overrides the boolean form, so the inherited argument-less stripComments reaches it with
	 * true and passes the flag to each element list.
	 */
	public void stripComments(boolean pAllComments) {
		for (int i = 0; i < elementListList.size(); i++) {
			getElementList(i).stripComments(pAllComments);
		}
	}
}
