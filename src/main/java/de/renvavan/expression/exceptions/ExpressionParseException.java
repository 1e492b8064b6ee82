package de.renvavan.expression.exceptions;

/**
 * Fehler beim Parsen eines Ausdrucks, mit Zeile und Spalte im Source.
 */
public class ExpressionParseException extends Exception {

  protected int iCol;

  /**
   * @param paIntLine
   * @param paIntCol
   * @param paStrOriginalSource
   * @param paStrMsg
   */
  public ExpressionParseException( int paIntLine , int paIntCol , String paStrOriginalSource , String paStrMsg ) {
    super( "line " + paIntLine + ", col " + paIntCol + ": " + paStrMsg + " in: " + paStrOriginalSource );
    iCol = paIntCol;
  }

  public int getCol() {
    return iCol;
  }
}
