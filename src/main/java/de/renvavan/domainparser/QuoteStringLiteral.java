/*
 * Reads a double-quoted literal at the current position, stores the text between the quotes and
 * moves the shared SourcePosition past the closing quote. No escapes are handled, so the first
 * double quote after the opening one ends the literal. A newline or the end of input before that
 * quote raises a DomainParseException.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

public class QuoteStringLiteral extends AbstractTerminalElement {
	
	private String content;
	
	private QuoteStringLiteral(SourcePosition pSrcPos) {
		srcPos = pSrcPos.getClone();
	}
	
	
	public static QuoteStringLiteral parse(String pStr, SourcePosition pSrcPos,
		DomainParserContext pParserContext) throws DomainParseException {
		
		// Parsing with Java string encoding enabled is rejected before any input is read.
		if (pParserContext.isJavaStringEncodingEnabled) {
			throw new UnsupportedOperationException("noch nicht fertig programmiert");
		}
		
		// Returns null with the position unchanged when no double quote is here.
		if (pStr.charAt(pSrcPos.getPos()) != '"')
			return null;
		
		QuoteStringLiteral qStrLit = new QuoteStringLiteral(pSrcPos);
		pSrcPos.addOne();
		StringBuffer strBuff = new StringBuffer();
		
		while (pSrcPos.getPos() < pStr.length()) {
			
			char runChar = pStr.charAt(pSrcPos.getPos());
			
			if (runChar == '"')
				break;
			
			if (runChar == '\n')
				throw new DomainParseException("end of quote string literal expected, end of line found", pSrcPos);
			
			strBuff.append(runChar);
			pSrcPos.addOne();
		}
		
		// The loop leaves early only at a closing quote, so a position at the end of the input
		// means the literal never closed.
		if (pSrcPos.getPos() >= pStr.length())
			throw new DomainParseException("end of quote string literal expected, end of source found", pSrcPos);
		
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
		strBuff.append(StringUtil.spaces(indent) + " content: " + content);
		return strBuff.toString();
	}
	
	public String getContent() {
		return "\"" + content + "\"";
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
