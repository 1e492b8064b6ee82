/*
 * Converts a Number to the wrapper matching a target class, boxed or primitive, so the value can
 * be stored as that type.
 */
package de.renvavan.expression.util;

public class ReflectionUtil {

  /**
   * Wandelt eine Zahl in den Komponententyp eines Arrays, andere Werte bleiben unverändert.
   *@param paObjValue
   *@param paComponentType
   *@return
   */
  public static Object convertNumberObject( Object paObjValue , Class paComponentType ) {
    // Values that are not numbers, null included, come back unchanged.
    if ( !( paObjValue instanceof Number ) ) {
      return paObjValue;
    }
    Number num = (Number)paObjValue;
    // Narrowing follows Number's xxxValue rules; for example a Double 3.9 with int.class becomes
    // Integer 3.
    if ( paComponentType == Integer.class || paComponentType == int.class ) return new Integer( num.intValue() );
    if ( paComponentType == Long.class || paComponentType == long.class ) return new Long( num.longValue() );
    if ( paComponentType == Double.class || paComponentType == double.class ) return new Double( num.doubleValue() );
    if ( paComponentType == Float.class || paComponentType == float.class ) return new Float( num.floatValue() );
    if ( paComponentType == Short.class || paComponentType == short.class ) return new Short( num.shortValue() );
    if ( paComponentType == Byte.class || paComponentType == byte.class ) return new Byte( num.byteValue() );
    // Target types not listed above, such as BigDecimal, get the original object back.
    return paObjValue;
  }
}
