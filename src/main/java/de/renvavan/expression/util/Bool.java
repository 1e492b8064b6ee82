package de.renvavan.expression.util;

public class Bool {

  /**
   * @param paBool
   * @return Boolean.TRUE oder Boolean.FALSE
   */
  public static Boolean get( boolean paBool ) {
    return paBool ? Boolean.TRUE : Boolean.FALSE;
  }
}
