package de.renvavan.expression.exceptions;

/**
 * Startet eine Sequenz wieder bei ihrem ersten Ausdruck.
 */
public class ContinueSequenceException extends ExpressionEvaluationException {

  public ContinueSequenceException() {
    super( 0 , 0 , "" , "" , "continue sequence outside of a sequence" );
  }
}
