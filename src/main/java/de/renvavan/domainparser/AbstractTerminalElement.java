/*
 * Base of leaf nodes, such as literals and comments, that hold no children.
 */
package de.renvavan.domainparser;

public abstract class AbstractTerminalElement extends AbstractElement {

	public boolean isTerminal() {
		return true;
	}
}
