/*
 * Matches a symbol from a fixed operator table at the current position and moves the shared
 * SourcePosition by the length of that symbol. Returns null with the position unchanged when no
 * entry fits.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

public class Operator extends AbstractTerminalElement {
	
	private String content;
	
	/**
	 * Order matters, because parse takes the first entry that the remaining input starts with. All
	 * two-character operators come before the single ones, so <=x yields <= rather than <, and =>
	 * is read as one operator, not = followed by >.
	 */
	static final String[] OPERATOR_VARIANTS = {
	    "==", 
	    "+=", 
	    "-=", 
	    "*=", 
	    "/=", 
	    ":=",
	    "!=",
	    "<>",
	    "<=",
	    "=<",
	    ">=",
	    "=>",
	    "&&",
	    "||",
	    "=",
	    ">",
	    "<",
	    "+",
	    "-",
	    "*",
	    "/",
	    "%",
	    "$",
	    "&",
	    "|",
	    "!",
	    ":",
	    ".",
	    "#"
	};
	
	
	private Operator(SourcePosition pSrcPos) {
		srcPos = pSrcPos.getClone();
	}
	
	
	public static Operator parse(String pStr, SourcePosition pSrcPos) throws DomainParseException {
		
		String partStr = pStr.substring(pSrcPos.getPos());
		
		for (int i = 0; i < OPERATOR_VARIANTS.length; i++) {
			
			if (partStr.startsWith(OPERATOR_VARIANTS[i])) {
				
				Operator operator = new Operator(pSrcPos);
				
				operator.content = OPERATOR_VARIANTS[i];
				pSrcPos.add(OPERATOR_VARIANTS[i].length());
				
				return operator;
			}
		}
		
		return null;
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
		return content;
	}
	
	public String getNettoContent() {
		return content;
	}


	public boolean isEmpty() {
		return false;
	}


	public boolean isMultiLined() {
		return false;
	}
}
