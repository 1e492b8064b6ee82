/*
 * Base of child-holding nodes; the boolean stripComments form calls the argument-less one.
 */
package de.renvavan.domainparser;

public abstract class AbstractNonTerminalElement extends AbstractElement {

	public boolean isTerminal() {
		return false;
	}

	public void stripComments(boolean pAllComments) {
		stripComments();
	}
}
