/*
 * Names a concrete list type for infix operators; it adds nothing to ArrayList.
 */
package de.renvavan.expression.util;

import de.renvavan.expression.infixoperators.AbstractInfixOperator;

import java.util.ArrayList;

public class AbstractInfixOperatorArrayList extends ArrayList<AbstractInfixOperator> {
}
