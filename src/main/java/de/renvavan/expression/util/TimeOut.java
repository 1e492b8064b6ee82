package de.renvavan.expression.util;

/**
 * Zeitbegrenzung für Schleifen und Sequenzen, aus solange maxTime nicht gesetzt ist.
 */
public class TimeOut {

  private static long lStart = 0;
  private static long lMaxTime = 0;

  public static void setStart( long paLongStart ) {
    lStart = paLongStart;
  }

  public static void setMaxTime( long paLongMaxTime ) {
    lMaxTime = paLongMaxTime;
  }

  public static boolean isTimeOut() {
    return lMaxTime > 0 && System.currentTimeMillis() - lStart > lMaxTime;
  }
}
