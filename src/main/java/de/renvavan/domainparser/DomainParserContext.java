package de.renvavan.domainparser;

/**
 * Optionen des Parsers.
 */
public class DomainParserContext {

	/**
	 * "a.b.c" is one Identifier.
	 */
	public boolean isPointInIdentifierAllowed = true;

	public boolean isJavaStringEncodingEnabled = false;
}
