/*
 * Reads an unsigned decimal number made of digits with at most one point and moves the shared
 * SourcePosition past it, stopping at the first other character. Returns null when the current
 * character is not a digit, so a number can never start with a point.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

public class Number extends AbstractTerminalElement {
	
	private String content;
	
	private Number(SourcePosition pSrcPos) {
		srcPos = pSrcPos.getClone();
	}
	
	
	public static Number parse(String pStr, SourcePosition pSrcPos) throws DomainParseException {
		
		if (!Character.isDigit(pStr.charAt(pSrcPos.getPos())))
			return null;
		
		Number num = new Number(pSrcPos);
		StringBuffer strBuff = new StringBuffer();
		boolean hasPoint = false;
		
		while (pSrcPos.getPos() < pStr.length()) {
			
			char runChar = pStr.charAt(pSrcPos.getPos());

			if (runChar == '.') {
				
				// A point must be the first one in the number and must be followed directly by a
				// digit. 12.5 is read whole, while 1.2.3, 4.x and a trailing 3. at the end of
				// input throw a DomainParseException at the point.
				if (hasPoint || pSrcPos.getPos() >= pStr.length()-1 || !Character.isDigit(pStr.charAt(pSrcPos.getPos()+1)))
					throw new DomainParseException("number format not properly", pSrcPos);
				
				hasPoint = true;
			}
			else if (!Character.isDigit(runChar)) 
				break;
			
			strBuff.append(runChar);
			pSrcPos.addOne();
		}
		
		num.content = strBuff.toString();
		
		return num;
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
