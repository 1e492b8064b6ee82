/*
 * Reads a Java-style identifier at the current position and moves the shared SourcePosition to the
 * first character that does not belong to it. When the context allows points in identifiers, a
 * dotted name is read as one identifier. Returns null, leaving the position unchanged, when the
 * input is used up or the current character cannot start an identifier.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

public class Identifier extends AbstractTerminalElement {
	
	private String content;
	
	private Identifier(SourcePosition pSrcPos) {
		srcPos = pSrcPos.getClone();
	}
	
	
	public static Identifier parse(String pStr, SourcePosition pSrcPos,
		DomainParserContext pParserContext) {
		
		if (pSrcPos.getPos() >= pStr.length())
			return null;
				
		if (!Character.isJavaIdentifierStart(pStr.charAt(pSrcPos.getPos()))) {
			return null;
		}
		
		Identifier identifier = new Identifier(pSrcPos);
		StringBuffer strBuff = new StringBuffer();
		
		while (pSrcPos.getPos() < pStr.length()) {
			
			char runChar = pStr.charAt(pSrcPos.getPos());
			
			// A point is taken only when another character follows it and that character can start
			// an identifier. With the flag on, a.b reads as "a.b", while a. and a.1 stop before
			// the point.
			if (pParserContext.isPointInIdentifierAllowed && runChar == '.' && 
				pSrcPos.getPos() < pStr.length()-1 && Character.isJavaIdentifierStart(pStr.charAt(pSrcPos.getPos()+1))) {
				// a point followed by an identifier start belongs to the identifier
			} else if (!Character.isJavaIdentifierPart(runChar))
				break;
			
			strBuff.append(runChar);
			pSrcPos.addOne();
		}
		
		identifier.content = strBuff.toString();
		
		return identifier;
	}


	public int getLength() {
		return content.length();
	}
	
	
	public String toString() {
		return this.toString(0);
	}
	
	
	public String toString(int indent) {
		StringBuffer strBuff = toStringHelp(indent);
		strBuff.append(StringUtil.spaces(indent+1) + " content: " + content);
		return strBuff.toString();
	}
	
	public String getContent() {
		return content;
	}
	
	public String getNettoContent() {
		return content;
	}


	public boolean isMultiLined() {
		return false;
	}
}
