/*
 * Renders a parsed Unit tree back into indented source text. Each segment's elements go through
 * the private element formatter, which picks a separator from how the buffer currently ends. It
 * appends comments and terminals directly, or recurses into segments and into braces, parenthesis
 * and bracket areas. Braces areas put their segments one level deeper on new lines. Parenthesis
 * and bracket areas join comma-separated element lists with " , ".
 */
package de.renvavan.domainparser.demo;

import de.renvavan.domainparser.AbstractElement;
import de.renvavan.domainparser.BracesArea;
import de.renvavan.domainparser.BracketArea;
import de.renvavan.domainparser.BracketComment;
import de.renvavan.domainparser.CommaSeparatedList;
import de.renvavan.domainparser.ElementList;
import de.renvavan.domainparser.InlineComment;
import de.renvavan.domainparser.ParenthesisArea;
import de.renvavan.domainparser.Segment;
import de.renvavan.domainparser.Unit;
import de.renvavan.util.StringUtil;

public class Beautifier {

	private Beautifier() {
		super();
	}

	/**
	 * Starts at indent level 0. The level is only ever handed to StringUtil.spaces, after a
	 * newline.
	 */
	public static String format(Unit pUnit) {
		return format(pUnit, 0);
	}

	public static String format(Unit pUnit, int indent) {
		StringBuffer strBuff = new StringBuffer();

		for (int i = 0; i < pUnit.segmentCount(); i++) {
			Segment segment = pUnit.getSegment(i);
			format(segment, strBuff, indent);
			// A braces segment already ends with the braces area's closing text, so it gets no
			// semicolon. Every segment is then followed by a blank line. Because the buffer starts
			// empty, the element formatter puts a single space before the very first element.
			if(!segment.isBracesSegment()) {
				strBuff.append(";");
			}
			strBuff.append("\n\n");
		}

		return strBuff.toString();
	}

	/**
	 * Writes into the caller's buffer rather than returning a string, so each element's spacing
	 * check sees the text written before it.
	 */
	private static void format(Segment pSegment, StringBuffer pStrBuff, int indent) {

		for (int i = 0; i < pSegment.elementCount(); i++) {
			AbstractElement element = pSegment.getElement(i);
			format(element, pStrBuff, indent);
			pSegment.elementCount();
		}
	}

	public static String format(BracesArea pBracesArea, int indent) {
		// The opening text ends in "\n", so the first inner element is indented with spaces(indent
		// + 1) instead of getting a plain space.
		StringBuffer strBuff = new StringBuffer("\n" + StringUtil.spaces(indent) + "{\n");

		for (int i = 0; i < pBracesArea.elementCount(); i++) {
			Segment segment = pBracesArea.getSegment(i);
			format(segment, strBuff, indent + 1);
			// Non-braces inner segments end with ";\n". A blank line follows unless the segment is
			// the last one. The loop bound is elementCount while the items are fetched with
			// getSegment.
			if(!segment.isBracesSegment()) {
				strBuff.append(";\n");
				if(i < pBracesArea.elementCount() -1) {
					strBuff.append("\n");
				}
			}
		}

		// The closing brace returns to the outer indent. The trailing newline makes the next
		// element start indented.
		strBuff.append(StringUtil.spaces(indent) + "}\n\n");

		return strBuff.toString();
	}

	public static String format(ParenthesisArea pParenthesisArea, int indent) {
		StringBuffer strBuff = null;

		// An empty area becomes "()" with no inner spaces. Otherwise the content sits between "( "
		// and " )", e.g. "( a , b )".
		if (pParenthesisArea.isEmpty()) {
			return "()";
		}

		strBuff = new StringBuffer("( ");
		CommaSeparatedList commaSeparatedList = pParenthesisArea.getCommaSeparatedList();
		strBuff.append(format(commaSeparatedList, indent));
		strBuff.append(" )");

		return strBuff.toString();
	}

	public static String format(BracketArea pBracketArea, int indent) {
		StringBuffer strBuff = null;

		if (pBracketArea.isEmpty()) {
			return "[]";
		}

		strBuff = new StringBuffer("[ ");
		CommaSeparatedList commaSeparatedList = pBracketArea.getCommaSeparatedList();

		strBuff.append(format(commaSeparatedList, indent));

		strBuff.append(" ]");

		return strBuff.toString();
	}

	public static String format(CommaSeparatedList pCommaSeparatedList, int indent) {
		StringBuffer strBuff = null;
		ElementList elementList = null;
		String elemStr = null;

		if (pCommaSeparatedList == null) {
			return "";
		}

		strBuff = new StringBuffer();

		for (int i = 0; i < pCommaSeparatedList.elementListCount(); i++) {
			elementList = pCommaSeparatedList.getElementList(i);

			// Each list is formatted one level deeper. That depth only shows after a newline
			// inside it, such as the one after a bracket comment.
			elemStr = format(elementList, indent + 1);
			strBuff.append(elemStr);

			if (i < pCommaSeparatedList.elementListCount() - 1) {
				strBuff.append(" , ");
			}
		}

		return strBuff.toString();
	}

	public static String format(ElementList pElementList, int indent) {
		StringBuffer strBuff = new StringBuffer();

		for (int i = 0; i < pElementList.elementCount(); i++) {
			AbstractElement element = pElementList.getElement(i);
			format(element, strBuff, indent + 1);

			// The single space between elements makes the next spacing check see a trailing " ",
			// so no second space is added.
			if(i < pElementList.elementCount() -1) {
				strBuff.append(" ");
			}
		}

		return strBuff.toString();
	}



	/**
	 * A buffer ending in "\n" gets indentation, and one not ending in " " gets one space. Example:
	 * "b" after "a" gives "a b"; after "x\n" at indent 2 it gives "x\n" + spaces(2) + "b".
	 */
	private static void format(AbstractElement pElement, StringBuffer pStrBuff, int indent) {

		if(pStrBuff.toString().endsWith("\n")) {
			pStrBuff.append(StringUtil.spaces(indent));
		} else if(! pStrBuff.toString().endsWith(" ")) {
			pStrBuff.append(" ");
		}

		// The comment checks come before isTerminal. A bracket comment is followed by a newline so
		// the next element starts an indented line. Any other element type throws
		// UnsupportedOperationException carrying its class name.
		if (pElement instanceof BracketComment) {
			pStrBuff.append(pElement.getContent() + "\n");
		} else if (pElement instanceof InlineComment) {
			pStrBuff.append(pElement.getContent());
		} else if (pElement.isTerminal()) {
			pStrBuff.append(pElement.getContent());
		} else if (pElement instanceof Segment) {
			format((Segment) pElement, pStrBuff, indent);
		} else if (pElement instanceof BracesArea) {
			pStrBuff.append(format((BracesArea) pElement, indent));
		} else if (pElement instanceof ParenthesisArea) {
			pStrBuff.append(format((ParenthesisArea) pElement, indent));
		} else if (pElement instanceof BracketArea) {
			pStrBuff.append(format((BracketArea) pElement, indent));
		} else {
			throw new UnsupportedOperationException("" + pElement.getClass().getName());
		}
	}

}
