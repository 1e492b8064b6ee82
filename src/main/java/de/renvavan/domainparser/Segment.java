/*
 * Collects the elements of one segment, parsing them one after another through
 * AbstractElement.parseElement and skipping whitespace and comments between them. A segment ends
 * after a semicolon, which it consumes, or after a braces area. It also ends before a closing
 * brace, parenthesis or bracket, which it leaves for the enclosing parser. length and
 * endSourcePosition cover only the parsed elements, so trailing whitespace and the semicolon fall
 * outside getNettoContent. stripComments removes comment elements from this segment and recurses
 * into nested non-terminal elements.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.DomainParserUtil;
import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class Segment extends AbstractNonTerminalElement {
	
	private boolean isBracesSegment = false;
	
	private ArrayList elementList = new ArrayList();

	private final String completeSrcStr;
	
	private Segment(SourcePosition pSrcPos, String pSrcStr) {
		srcPos = pSrcPos.getClone();
		completeSrcStr = pSrcStr;
	}
	
	
	public static Segment parse(String pStr, SourcePosition pSrcPos, 
		DomainParserContext pParserContext) throws DomainParseException {
		
		Segment segment = new Segment(pSrcPos, pStr);
		int anfPos = pSrcPos.getPos();
		
		char runChar = pStr.charAt(pSrcPos.getPos());
		
		// A lone semicolon forms an empty segment of length 0, whose getContent is just ";".
		if (runChar == ';') {
			segment.length = pSrcPos.getPos() - anfPos;
			segment.endSourcePosition = pSrcPos.getClone();
			
			pSrcPos.addOne();
			return segment;
		}
		
		while (pSrcPos.getPos() < pStr.length()) {
			
			AbstractElement element = AbstractElement.parseElement(pStr, pSrcPos, pParserContext);
			
			segment.elementList.add(element);

			// These are updated before whitespace is skipped, so the recorded end is the end of
			// the last element. For "a b ;" starting at 0, the length is 3.
			segment.length = pSrcPos.getPos() - anfPos;
			segment.endSourcePosition = pSrcPos.getClone();
			
			DomainParserUtil.parseWhitesAndComments(pStr, pSrcPos);
			
			// A braces area closes the segment without needing a semicolon.
			if (element instanceof BracesArea) {
				segment.isBracesSegment = true;
				break;
			}
			
			// At the end of input, continue jumps to the loop test, which then ends the loop.
			if (pSrcPos.getPos() >= pStr.length()) 
				continue;
			
			runChar = pStr.charAt(pSrcPos.getPos());
						
			if (runChar == ';') {
				pSrcPos.addOne();
				break;
			}
			
			if (runChar == '}' || runChar == ')' || runChar == ']') {
				break;
			}
		}
		
		return segment;
	}
	
	
	public boolean isBracesSegment() {
		return isBracesSegment;
	}
	
	public int elementCount() {
		return elementList.size();
	}
	
	public AbstractElement getElement(int pI) {
		return (AbstractElement) elementList.get(pI);
	}
	

	public String toString() {
		return this.toString(0);
	}
	
	
	public String toString(int indent) {
		StringBuffer strBuff = toStringHelp(indent);

		for (int i = 0; i < elementList.size(); i++) {
			strBuff.append(((AbstractElement) elementList.get(i)).toString(indent+1) + 
				"\n");
		}
		
		if (elementList.size() < 1) {
			strBuff.append(StringUtil.spaces(indent+1) + "segment is empty" + "\n");
		}
		
		return strBuff.toString();
	}
	
	
	public boolean isEmpty() {
		
		return elementList.isEmpty();
	}


	/**
	 * Includes one character past length, if the source has one, such as a ";" directly after the
	 * last element. getNettoContent leaves it out.
	 */
	public String getContent() {
		return completeSrcStr.substring(srcPos.getPos(),
			Math.min(srcPos.getPos()+length+1, completeSrcStr.length()));
	}
	
	public String getNettoContent() {
		return completeSrcStr.substring(srcPos.getPos(), srcPos.getPos()+length);
	}


	public boolean isMultiLined() {
		return getContent().indexOf("\n") >= 0;
	}
	
	public void stripComments() {
		
		Iterator iter = elementList.iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			
			if (o instanceof InlineComment || 
				o instanceof BracketComment) {
				iter.remove();
				continue;
			}
			
			if (o instanceof AbstractNonTerminalElement) {
				((AbstractNonTerminalElement) o).stripComments();
			}
		}
	}
}
