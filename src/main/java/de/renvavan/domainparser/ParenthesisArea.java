/*
 * Parses a parenthesized, comma-separated list and moves the shared SourcePosition past the
 * closing parenthesis. Whitespace and comments are skipped after the opening parenthesis and
 * before the closing one. Empty parentheses leave the list null; otherwise CommaSeparatedList
 * parses the inside, and a missing closing parenthesis raises a DomainParseException. The start
 * and length refer to the complete source string, which getContent and getNettoContent cut from.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.DomainParserUtil;
import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

public class ParenthesisArea extends AbstractNonTerminalElement {
	
	private CommaSeparatedList commaSeparatedList;

	private final String completeSrcStr;
	
	private ParenthesisArea(SourcePosition pSrcPos, String pSrcStr) {
		srcPos = pSrcPos.getClone();
		completeSrcStr = pSrcStr;
	}
	
	
	public static ParenthesisArea parse(String pStr, SourcePosition pSrcPos, 
		DomainParserContext pParserContext) throws DomainParseException {
		
		if (pStr.charAt(pSrcPos.getPos()) != '(')
			return null;
		
		ParenthesisArea parenArea = new ParenthesisArea(pSrcPos, pStr);
		
		int anfPos = pSrcPos.getPos();
		
		pSrcPos.addOne();
		DomainParserUtil.parseWhitesAndComments(pStr, pSrcPos);
		
		if (pSrcPos.getPos() < pStr.length() && pStr.charAt(pSrcPos.getPos()) == ')') {
			// length is the distance from the opening to the closing parenthesis, and
			// endSourcePosition points at the closing one. Only after both are set does the
			// position move past it.
			parenArea.length = pSrcPos.getPos() - anfPos;
			parenArea.endSourcePosition = pSrcPos.getClone();
			
			pSrcPos.addOne();
			return parenArea;
		}
		
		parenArea.commaSeparatedList = 
			CommaSeparatedList.parse(pStr, pSrcPos, pParserContext);
		
		DomainParserUtil.parseWhitesAndComments(pStr, pSrcPos);

		if (pSrcPos.getPos() >= pStr.length())
			throw new DomainParseException("right parenthesis expected ')', "
				+ "end of source reached", pSrcPos);

		if (pStr.charAt(pSrcPos.getPos()) != ')')
			throw new DomainParseException("right parenthesis expected ')'", pSrcPos);

		parenArea.length = pSrcPos.getPos() - anfPos;
		parenArea.endSourcePosition = pSrcPos.getClone();
		
		pSrcPos.addOne();
		return parenArea;
	}
	
	
	public CommaSeparatedList getCommaSeparatedList() {
		return commaSeparatedList;
	}
	
	
	public String toString() {
		return this.toString(0);
	}
	
	
	public String toString(int indent) {
		
		StringBuffer strBuff = toStringHelp(indent);

		if (commaSeparatedList != null && !commaSeparatedList.isEmpty()) {
			strBuff.append(commaSeparatedList.toString(indent+1));
		} else {
			strBuff.append(StringUtil.spaces(indent+1) + "is empty");
		}
		
		return strBuff.toString();
	}
	
	
	public boolean isEmpty() {
		
		if (commaSeparatedList == null || commaSeparatedList.isEmpty()) {
			return true;
		}

		// A single list element that is itself empty also makes the whole area count as empty.
		if (commaSeparatedList.elementListCount() < 2 && 
			commaSeparatedList.getElementList(0).isEmpty()) {
			return true;
		}
		
		return false;
	}


	public String getContent() {
		// Adding one to length takes in the closing parenthesis. For "(a)" at position 0, length
		// is 2, so getContent gives "(a)" and getNettoContent gives "a".
		return completeSrcStr.substring(srcPos.getPos(), srcPos.getPos()+length+1);
	}
	
	public String getNettoContent() {
		return completeSrcStr.substring(srcPos.getPos()+1, srcPos.getPos()+length);
	}


	public boolean isMultiLined() {
		return getContent().indexOf("\n") >= 0;
	}
	
	public void stripComments() {
		if (commaSeparatedList != null) {
			commaSeparatedList.stripComments();
		}
	}
}
