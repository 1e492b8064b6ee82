package de.renvavan.expression.util;

import java.io.PrintStream;

/**
 * Ausgabe für print/println, ohne gesetzten Stream System.out.
 */
public class OutPrintStream {

  private static PrintStream out = null;

  public static void setOut( PrintStream paOut ) {
    out = paOut;
  }

  public static PrintStream getOut() {
    return out != null ? out : System.out;
  }
}
