/*
 * Wrappers around Method.invoke for zero, one or several arguments that turn any exception from
 * the call into a RuntimeException. The message names the method, the target object and the
 * arguments, and the original exception is kept as the cause, so callers need no checked-exception
 * handling.
 */
package de.renvavan.util;

import java.lang.reflect.Method;

/**
 *  allgemeine util methoden für Methodenaufrufe per Reflection
 */
public class MethodUtil {


    /**
     *  Konstruktor, nicht instanziierbar
     */
    private MethodUtil() {
        // don't instantiate
    }


    /**
     *  Methodenaufruf ohne Parameter
     *
     *@param  method
     *@param  invokeObject
     *@return              Object
     */
    public static final Object invoke(Method method, Object invokeObject) {
        Exception cause = null;
        try {
            // Method.invoke accepts a null argument array for a method without parameters; the
            // throw below runs only after an exception has been caught.
            return method.invoke(invokeObject, null);
        } catch (Exception e) {
            cause = e;
        }
        throw new RuntimeException("error on invoke " + method + " on object: " + invokeObject, cause);
    }


    /**
     *  Methodenaufruf mit einem Parameter
     *
     *@param  method
     *@param  invokeObject
     *@param  valueObject
     *@return              Object
     */
    public static final Object invoke(Method method, Object invokeObject, Object valueObject) {
        // The value is wrapped in a one-element array, so it reaches the method as its single
        // argument even when it is null or itself an array.
        Object[] valueObjectArray = {valueObject};
        Exception cause = null;
        try {
            return method.invoke(invokeObject, valueObjectArray);
        } catch (Exception e) {
            cause = e;
        }
        throw new RuntimeException("error on invoke " + method + " on object: "
                 + invokeObject + " with value: " + valueObject + " " + (null != valueObject ? valueObject.getClass().getName() : ""), cause);
    }


    /**
     *  Methodenaufruf mit mehreren Parametern
     *
     *@param  method
     *@param  invokeObject
     *@param  valueObjectArray
     *@return                  Object
     */
    public static final Object invoke(Method method, Object invokeObject, Object[] valueObjectArray) {
        Exception cause = null;
        try {
            return method.invoke(invokeObject, valueObjectArray);
        } catch (Exception e) {
            cause = e;
        }
        String prmStr = "";
        // The argument text lists each value with its class name, separated by commas, and
        // tolerates a null array or null entries; {"a", null} gives "a java.lang.String, null".
        for (int i = 0; null != valueObjectArray && i < valueObjectArray.length; i++) {
            prmStr += "" + valueObjectArray[i];
            if (null != valueObjectArray[i]) {
                prmStr += " " + valueObjectArray[i].getClass().getName();
            }
            if (i < valueObjectArray.length - 1) {
                prmStr += ", ";
            }
        }

        throw new RuntimeException("error on invoke " + method + " on object: "
             + invokeObject + "(" + (null != invokeObject ? invokeObject.getClass().getName() : "") + ")" + " with values: " + prmStr, cause);
    }
}
