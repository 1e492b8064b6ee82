/*
 * A list of expressions with tail() for the last element, and organizeOperatorPriority(), which
 * forwards that call to each element in index order.
 */
package de.renvavan.expression.util;

import de.renvavan.expression.Expression;

import java.util.ArrayList;

public class ExpressionArrayList extends ArrayList<Expression> {

  public Expression tail() {
    return get( size() - 1 );
  }

  public void organizeOperatorPriority() {
    for ( int i = 0 ; i < size() ; i++ ) {
      get( i ).organizeOperatorPriority();
    }
  }
}
