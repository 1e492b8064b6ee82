package de.renvavan.domainparser;

import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.util.StringUtil;

/**
 * Basis aller Elemente des Syntaxbaums.
 */
public abstract class AbstractElement {

	protected SourcePosition srcPos;

	protected SourcePosition endSourcePosition;

	protected int length;


	/**
	 * Tries each element parser in turn; a parser that does not match returns null and leaves the
	 * position unchanged. Comments come before Operator, because "/" is an operator.
	 *@param pStr source
	 *@param pSrcPos position, moved past the element
	 *@param pParserContext parser options
	 *@throws DomainParseException if no element starts at the position
	 */
	public static AbstractElement parseElement(String pStr, SourcePosition pSrcPos,
		DomainParserContext pParserContext) throws DomainParseException {

		AbstractElement element = InlineComment.parse(pStr, pSrcPos);
		if (element == null) element = BracketComment.parse(pStr, pSrcPos);
		if (element == null) element = QuoteStringLiteral.parse(pStr, pSrcPos, pParserContext);
		if (element == null) element = HighCommaStringLiteral.parse(pStr, pSrcPos, pParserContext);
		if (element == null) element = Number.parse(pStr, pSrcPos);
		if (element == null) element = Identifier.parse(pStr, pSrcPos, pParserContext);
		if (element == null) element = ParenthesisArea.parse(pStr, pSrcPos, pParserContext);
		if (element == null) element = BracesArea.parse(pStr, pSrcPos, pParserContext);
		if (element == null) element = BracketArea.parse(pStr, pSrcPos, pParserContext);
		if (element == null) element = Operator.parse(pStr, pSrcPos);
		if (element == null)
			throw new DomainParseException("unexpected character '" + pStr.charAt(pSrcPos.getPos()) + "'", pSrcPos);
		return element;
	}


	public SourcePosition getSourcePos() {
		return srcPos;
	}

	public SourcePosition getEndSourcePos() {
		return endSourcePosition;
	}

	public abstract String getContent();

	public abstract String getNettoContent();

	public abstract String toString(int indent);

	public String toString() {
		return toString(0);
	}

	public abstract boolean isTerminal();

	public boolean isEmpty() {
		return false;
	}

	public void stripComments() {
		stripComments(true);
	}

	/**
	 * Terminals hold no comments. Every non-terminal overrides this form or the one without
	 * argument.
	 */
	public void stripComments(boolean pAllComments) {
	}

	/**
	 * Head line of toString, e.g. "  Identifier (row 1 col 3)".
	 */
	protected StringBuffer toStringHelp(int indent) {
		return new StringBuffer(StringUtil.spaces(indent) + StringUtil.getShortClassName(this) + " (" + srcPos + ")\n");
	}
}
