/*
 * Parses a whole source string into a list of segments, starting from a fresh SourcePosition.
 * Leading whitespace and comments are skipped, and again after each segment, until the input is
 * used up. The complete source is kept as a final field, so getContent returns it unchanged even
 * after stripComments or stripEmptySegments change the segment list.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.DomainParserUtil;
import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class Unit {
	
	String strSrc;

	int srcPos;
	
	private ArrayList segmentList = new ArrayList();

	private final String completeSrcStr;
	
	private Unit(String pStr, String pSrcStr) {
		strSrc = pStr;
		completeSrcStr = pSrcStr;
	}
	
	
	public static Unit parse(String pStr, DomainParserContext pParserContext) throws DomainParseException {
		
		Unit unit = new Unit(pStr, pStr);
		
		SourcePosition srcPos = new SourcePosition();
		
		DomainParserUtil.parseWhitesAndComments(pStr, srcPos);
		
		while (srcPos.getPos() < pStr.length()) {
			
			Segment segment = Segment.parse(pStr, srcPos, pParserContext);
			
			unit.segmentList.add(segment);
			
			DomainParserUtil.parseWhitesAndComments(pStr, srcPos);
		}
		
		return unit;
	}
	
	
	public int segmentCount() {
		return segmentList.size();
	}
	
	public Segment getSegment(int pI) {
		return (Segment) segmentList.get(pI);
	}
	
	
	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		
		strBuff.append(StringUtil.getShortClassName(this) + "\n");
		
		for (int i = 0; i < segmentList.size(); i++) {
			// Each segment is rendered at indent level 1, below the line with the class name.
			strBuff.append(((Segment) segmentList.get(i)).toString(1));
		}
		
		return strBuff.toString();
	}

	
	public String getContent() {
		return this.completeSrcStr;
	}

	
	public void stripComments() {
		
		Iterator iter = segmentList.iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			
			if (o instanceof InlineComment || 
				o instanceof BracketComment) {
				iter.remove();
				continue;
			}
			
			// Each entry whose isTerminal is false gets its own stripComments call. For a Segment,
			// that call removes its comment elements and recurses further.
			if (! ((AbstractElement) o).isTerminal()) {
				((AbstractElement) o).stripComments();
			}
		}
	}

	public void stripComments(boolean pAllComments) {
		stripComments();
	}

	/**
	 * Drops the empty segments, also inside braces areas (e.g. the ";" after "}").
	 */
	public void stripEmptySegments() {
		// Passes the unit's own segment list, the same list that segmentCount and getSegment read.
		BracesArea.stripEmptySegments(segmentList);
	}
}
