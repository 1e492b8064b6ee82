/*
 * Names a concrete list type for sub-expressions; it adds nothing to ArrayList.
 */
package de.renvavan.expression.util;

import de.renvavan.expression.SubExpression;

import java.util.ArrayList;

public class SubExpressionArrayList extends ArrayList<SubExpression> {
}
