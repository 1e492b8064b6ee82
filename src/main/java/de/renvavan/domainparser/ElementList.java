/*
 * Parses a run of elements from a source string, starting at the caller's position object, and
 * stops at a separator, a closing bracket or the end of input. The parsed elements are kept in
 * order. parse advances the caller's SourcePosition as it goes, so on return it points at the
 * terminating character, which is left unconsumed. The list records its start position and length
 * so that getContent can slice the original string. stripComments removes comment elements and
 * recurses into child elements that are not terminal.
 */
package de.renvavan.domainparser;

import de.renvavan.domainparser.util.DomainParserUtil;
import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;


public class ElementList extends AbstractNonTerminalElement {

	private ArrayList elementList = new ArrayList();
	private final String completeSrcStr;

	/**
	 * Keeps a clone of the start position, because parse goes on advancing the caller's object.
	 */
	private ElementList(SourcePosition pSrcPos, String pSrcStr) {
		srcPos = pSrcPos.getClone();
		completeSrcStr = pSrcStr;
	}

	public static ElementList parse(String pStr, SourcePosition pSrcPos, DomainParserContext pParserContext) throws DomainParseException {
		ElementList elemList = new ElementList(pSrcPos, pStr);
		int anfPos = pSrcPos.getPos();

		while (pSrcPos.getPos() < pStr.length()) {
			DomainParserUtil.parseWhitesAndComments(pStr, pSrcPos);

			AbstractElement element = AbstractElement.parseElement(pStr, pSrcPos, pParserContext); 
			
			elemList.elementList.add(element);
			elemList.endSourcePosition = pSrcPos.getClone();
			// The length runs from the start to the end of the last element and leaves out any
			// whitespace or comments parsed after it. For example, a start of 4 and a cursor of 10
			// after the element give a length of 6.
			elemList.length = pSrcPos.getPos() - anfPos;

			DomainParserUtil.parseWhitesAndComments(pStr, pSrcPos);

			// At the end of input the while condition ends the loop on its next check.
			if (pSrcPos.getPos() >= pStr.length())
				continue;

			char runChar = pStr.charAt(pSrcPos.getPos());
			// A separator or closing bracket ends this list, and the character is left for the
			// enclosing parser.
			if (runChar == ',' || runChar == ';' || runChar == '}' || runChar == ')' || runChar == ']') {
				break;
			}


		}
		return elemList;
		}


	public int elementCount() {
		return elementList.size();
	}

	public AbstractElement getElement(int pI) {
		return (AbstractElement) elementList.get(pI);
	}

	public String toString() {
		return toString(0);
	}

	public String toString(int indent) {
		StringBuffer strBuff = toStringHelp(indent);
		for (int i = 0; i < elementList.size(); i++) {
			strBuff.append(((AbstractElement) elementList.get(i)).toString(indent + 1) + "\n");
		}
		if (elementList.size() < 1) {
			strBuff.append(StringUtil.spaces(indent + 1) + "segment is empty" + "\n");
		}
		return strBuff.toString();
	}


	public boolean isEmpty() {
		if (elementList == null || elementList.isEmpty()) {
			return true;
		}
		return false;
	}


	public String getContent() {
		return completeSrcStr.substring(srcPos.getPos(), srcPos.getPos() + length);
	}


	public String getNettoContent() {
		return completeSrcStr.substring(srcPos.getPos(), srcPos.getPos() + length);
	}


	public boolean isMultiLined() {
		return (getContent().indexOf("\n") >= 0) ? true : false;
	}


	public void stripComments(boolean pAllComments) {
		for (Iterator iter = elementList.iterator(); iter.hasNext();) {
			Object o = iter.next();
			if (o instanceof InlineComment) {
				iter.remove();

			} else if (o instanceof BracketComment) {
				// Inline comments are always dropped, while bracket comments are kept only when
				// they are Javadoc and pAllComments is false.
				if (pAllComments || ( ! ((BracketComment) o).isJavadoc())) {
					iter.remove();
				}
			} else {
				if ( ! ((AbstractElement) o).isTerminal() ) {
					((AbstractElement) o).stripComments(pAllComments);
				}
			}
		}
	}





}
