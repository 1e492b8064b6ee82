/*
 * Parses a brace-delimited block into a list of Segment objects and serves its text back as slices
 * of the source string. parse advances the shared SourcePosition past the closing brace, and the
 * content methods rely on the srcPos and length recorded during parsing. Removal of comments and
 * of empty segments walks the segments recursively.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.DomainParserUtil;
import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class BracesArea extends AbstractNonTerminalElement {

	/**
	 * Holds Segment objects only; getSegment and stripEmptySegments cast each entry to Segment.
	 */
	private ArrayList segmentList = new ArrayList();

	private final String completeSrcStr;

	private BracesArea(SourcePosition pSrcPos, String pSrcStr) {
		srcPos = pSrcPos.getClone();
		completeSrcStr = pSrcStr;
	}


	/**
	 * Parses "{" segments "}" and returns null if no "{" is at the position. As in
	 * ParenthesisArea, length stops before "}" and endSourcePosition points at it.
	 */
	public static BracesArea parse(String pStr, SourcePosition pSrcPos,
		DomainParserContext pParserContext) throws DomainParseException {

		// Reads without a bounds check, so the position must lie inside the source.
		if (pStr.charAt(pSrcPos.getPos()) != '{')
			return null;

		BracesArea bracesArea = new BracesArea(pSrcPos, pStr);
		int anfPos = pSrcPos.getPos();
		pSrcPos.addOne();

		while (true) {
			DomainParserUtil.parseWhitesAndComments(pStr, pSrcPos);

			// Tested after skipping whitespace, so trailing blanks or comments before the end
			// still raise the missing-brace error.
			if (pSrcPos.getPos() >= pStr.length())
				throw new DomainParseException("right brace expected '}', end of source reached", pSrcPos);

			if (pStr.charAt(pSrcPos.getPos()) == '}')
				break;

			// Each Segment stops after a ';' or a nested braces area, or before '}', so the next
			// pass sees either the closing brace or the next segment.
			bracesArea.segmentList.add(Segment.parse(pStr, pSrcPos, pParserContext));
		}

		// For "{a;}" at 0, length is 3, getContent returns all four characters and getNettoContent
		// returns "a;".
		bracesArea.length = pSrcPos.getPos() - anfPos;
		bracesArea.endSourcePosition = pSrcPos.getClone();

		pSrcPos.addOne();
		return bracesArea;
	}


	/**
	 * Removes the empty segments from pSegmentList and from the braces areas inside the others
	 * (used by Unit too).
	 */
	static void stripEmptySegments(ArrayList pSegmentList) {
		// Recursion descends only into braces areas that sit directly in a segment, not into those
		// inside parentheses or brackets.
		for (Iterator iter = pSegmentList.iterator(); iter.hasNext();) {
			Segment segment = (Segment) iter.next();
			if (segment.isEmpty()) {
				// Iterator.remove allows deletion during the walk without a
				// ConcurrentModificationException.
				iter.remove();
				continue;
			}
			for (int i = 0; i < segment.elementCount(); i++) {
				if (segment.getElement(i) instanceof BracesArea)
					stripEmptySegments(((BracesArea) segment.getElement(i)).segmentList);
			}
		}
	}


	/**
	 * Number of segments.
	 */
	public int elementCount() {
		return segmentList.size();
	}

	public Segment getSegment(int pI) {
		return (Segment) segmentList.get(pI);
	}


	public String toString(int indent) {
		StringBuffer strBuff = toStringHelp(indent);

		for (int i = 0; i < segmentList.size(); i++) {
			strBuff.append(getSegment(i).toString(indent+1));
		}

		if (segmentList.isEmpty()) {
			strBuff.append(StringUtil.spaces(indent+1) + "is empty");
		}

		return strBuff.toString();
	}


	public String getContent() {
		return completeSrcStr.substring(srcPos.getPos(), srcPos.getPos()+length+1);
	}

	public String getNettoContent() {
		return completeSrcStr.substring(srcPos.getPos()+1, srcPos.getPos()+length);
	}


	/**
	 * Overrides the argument-less form, so calls through stripComments(boolean) end here; each
	 * segment removes its own comments.
	 */
	public void stripComments() {
		for (int i = 0; i < segmentList.size(); i++) {
			getSegment(i).stripComments();
		}
	}
}
