/*
 * Reads a line comment that starts with two slashes and moves the shared SourcePosition up to the
 * next newline or the end of input, without consuming the newline. The stored text leaves out both
 * the slashes and the newline. getContent adds them back and always ends with a newline, even when
 * the comment ended at the end of input.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

public class InlineComment extends AbstractTerminalElement {
	
	private String content;
	
	private InlineComment(SourcePosition pSrcPos) {
		srcPos = pSrcPos.getClone();
	}
	
	
	public static InlineComment parse(String pStr, SourcePosition pSrcPos) throws DomainParseException {
		
		String partStr = pStr.substring(pSrcPos.getPos());
		
		// Returns null with the position unchanged when the rest of the input does not start with
		// two slashes.
		if (!partStr.startsWith("//"))
			return null;
		
		InlineComment inlCmmt = new InlineComment(pSrcPos);
		pSrcPos.addOne();
		pSrcPos.addOne();
		
		StringBuffer strBuff = new StringBuffer();
		
		while (pSrcPos.getPos() < pStr.length()) {
			
			char runChar = pStr.charAt(pSrcPos.getPos());
			
			if (runChar == '\n')
				break;
			
			strBuff.append(runChar);
			pSrcPos.addOne();
		}
		
		inlCmmt.content = strBuff.toString();
		
		return inlCmmt;
	}


	public int getLength() {
		return content.length();
	}
	
	
	public String toString() {
		return this.toString(0);
	}
	
	
	public String toString(int indent) {
		StringBuffer strBuff = toStringHelp(indent);
		strBuff.append(StringUtil.spaces(indent) + " content: " + content);
		return strBuff.toString();
	}
	
	public String getContent() {
		return "//" + content + "\n";
	}
	
	public String getNettoContent() {
		return content;
	}


	public boolean isEmpty() {
		if (content.trim().length() < 1)
			return true;
		return false;
	}


	public boolean isMultiLined() {
		return false;
	}
}
