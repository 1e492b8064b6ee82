package de.renvavan.domainparser;

import de.renvavan.domainparser.util.SourcePosition;

/**
 * Syntax error; the message ends with row and column, e.g. "... at row 2 col 5".
 */
public class DomainParseException extends Exception {

	public DomainParseException(String pMsg, SourcePosition pSrcPos) {
		super(pMsg + " at " + pSrcPos);
	}
}
