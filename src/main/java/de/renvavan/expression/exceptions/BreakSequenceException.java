package de.renvavan.expression.exceptions;

/**
 * Bricht eine Sequenz ab, die Sequenz liefert den mitgegebenen Wert.
 */
public class BreakSequenceException extends ExpressionEvaluationException {

  protected Object cargoObject;

  /**
   * @param paObjCargo Rückgabewert der Sequenz
   */
  public BreakSequenceException( Object paObjCargo ) {
    super( 0 , 0 , "" , "" , "break sequence outside of a sequence" );
    cargoObject = paObjCargo;
  }

  public Object getCargoObject() {
    return cargoObject;
  }
}
