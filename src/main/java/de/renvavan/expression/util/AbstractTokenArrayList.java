/*
 * A list of tokens that adds tail() to read the last element.
 */
package de.renvavan.expression.util;

import de.renvavan.expression.AbstractToken;

import java.util.ArrayList;

public class AbstractTokenArrayList extends ArrayList<AbstractToken> {

  /**
   * On an empty list size() - 1 is -1, so get throws IndexOutOfBoundsException.
   */
  public AbstractToken tail() {
    return get( size() - 1 );
  }
}
