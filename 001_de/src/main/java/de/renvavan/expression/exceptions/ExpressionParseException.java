package de.renvavan.expression.exceptions;

/**
 * Fehler beim Parsen eines Ausdrucks, mit Zeile und Spalte im Source.
 */
public class ExpressionParseException extends Exception {

  protected int iLine;
  protected int iCol;
  protected String strOriginalSource;

  /**
   * @param paIntLine
   * @param paIntCol
   * @param paStrOriginalSource
   * @param paStrMsg
   */
  public ExpressionParseException( int paIntLine , int paIntCol , String paStrOriginalSource , String paStrMsg ) {
    super( "line " + paIntLine + ", col " + paIntCol + ": " + paStrMsg + " in: " + paStrOriginalSource );
    iLine = paIntLine;
    iCol = paIntCol;
    strOriginalSource = paStrOriginalSource;
  }

  public int getLine() {
    return iLine;
  }

  public int getCol() {
    return iCol;
  }
}
