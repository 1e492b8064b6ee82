/*
 * Reads a single-quoted literal at the current position, stores the text between the quotes and
 * moves the shared SourcePosition past the closing quote. The literal must close on the same line,
 * so a newline or the end of input before the closing quote raises a DomainParseException.
 * getContent adds the quotes back, while getNettoContent and getLength work on the inner text
 * only.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.SourcePosition;

public class HighCommaStringLiteral extends AbstractTerminalElement {
	
	private String content;
	
	private HighCommaStringLiteral(SourcePosition pSrcPos) {
		srcPos = pSrcPos.getClone();
	}
	
	
	public static HighCommaStringLiteral parse(String pStr, SourcePosition pSrcPos,
		DomainParserContext pParserContext) throws DomainParseException {
		
		// Parsing with Java string encoding enabled is rejected with an
		// UnsupportedOperationException before any input is read.
		if (pParserContext.isJavaStringEncodingEnabled) {
			throw new UnsupportedOperationException("noch nicht fertig programmiert");
		}
		
		// Returns null without moving the position when no opening quote is here.
		if (pStr.charAt(pSrcPos.getPos()) != '\'')
			return null;
		
		HighCommaStringLiteral qStrLit = new HighCommaStringLiteral(pSrcPos);
		pSrcPos.addOne();
		StringBuffer strBuff = new StringBuffer();
		
		while (pSrcPos.getPos() < pStr.length()) {
			
			char runChar = pStr.charAt(pSrcPos.getPos());
			
			if (runChar == '\'')
				break;
			
			if (runChar == '\n')
				throw new DomainParseException("end of high comma string literal expected, end of line found", pSrcPos);
			
			strBuff.append(runChar);
			pSrcPos.addOne();
		}
		
		// The loop ends early only at a closing quote, so a position at the end of the input means
		// the literal never closed.
		if (pSrcPos.getPos() >= pStr.length())
			throw new DomainParseException("end of high comma string literal expected, end of input found", pSrcPos);
		
		pSrcPos.addOne();
		
		qStrLit.content = strBuff.toString();
		
		return qStrLit;
	}


	public int getLength() {
		return content.length();
	}
	
	
	public String toString() {
		return this.toString(0);
	}
	
	
	public String toString(int indent) {
		StringBuffer strBuff = toStringHelp(indent);
		strBuff.append(" content: " + content);
		return strBuff.toString();
	}
	
	public String getContent() {
		return "'" + content + "'";
	}
	
	public String getNettoContent() {
		return content;
	}


	public boolean isEmpty() {
		// Whitespace-only text also counts as empty, since ' ' trims to length 0.
		if (content.trim().length() < 1)
			return true;
		return false;
	}


	public boolean isMultiLined() {
		return false;
	}
}
