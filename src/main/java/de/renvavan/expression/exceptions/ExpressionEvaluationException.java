/*
 * Carries an evaluation failure whose message is built once from line, column, message text and
 * original source; only the column is kept as a field for later reading. The token, infix-operator
 * and assignment-operator constructors read those values from the element they are given and
 * delegate to the main constructor, so every message has the same format.
 */
package de.renvavan.expression.exceptions;

import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.assignmentoperators.AbstractAssignmentOperator;
import de.renvavan.expression.infixoperators.AbstractInfixOperator;

/**
 * Fehler beim Auswerten eines Ausdrucks, mit Zeile und Spalte im Source.
 */
public class ExpressionEvaluationException extends Exception {

  /**
   * Column of the failure, the one position value getCol can return; the line survives only inside
   * the message.
   */
  protected int iCol;

  /**
   * @param paIntLine
   * @param paIntCol
   * @param paStrSource
   * @param paStrOriginalSource
   * @param paStrMsg
   */
  public ExpressionEvaluationException( int paIntLine , int paIntCol , String paStrSource , String paStrOriginalSource , String paStrMsg ) {
    super( "line " + paIntLine + ", col " + paIntCol + ": " + paStrMsg + " in: " + paStrOriginalSource );
    iCol = paIntCol;
  }

  public ExpressionEvaluationException( AbstractToken paTok , String paStrMsg ) {
    this( paTok.getLine() , paTok.getCol() , paTok.getSource() , paTok.getOriginalSource() , paStrMsg );
  }

  public ExpressionEvaluationException( AbstractInfixOperator paInfxOp , String paStrMsg ) {
    this( paInfxOp.getLine() , paInfxOp.getCol() , paInfxOp.getSource() , paInfxOp.getOriginalSource() , paStrMsg );
  }

  public ExpressionEvaluationException( AbstractAssignmentOperator paAssOp , String paStrMsg ) {
    this( paAssOp.getLine() , paAssOp.getCol() , paAssOp.getSource() , paAssOp.getOriginalSource() , paStrMsg );
  }

  public int getCol() {
    return iCol;
  }
}
