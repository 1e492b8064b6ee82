package de.renvavan.validator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 *  Fehler im Formular, über alle Properties
 */
public class FormFieldErrorMap {
    /**
     *  Fehler-Map mit Property-Name als Key
     */
    private HashMap errMap = new HashMap();


    /**
     *  Constructor
     */
    public FormFieldErrorMap() {
    }


    /**
     *  Fehler nachtragen
     *
     *@param  pErr
     *@return      Object
     */
    public Object put(FormFieldError pErr) {
        // There is one error per property name. A second error for the same property replaces the
        // first, and the replaced error is returned, or null if there was none.
        return errMap.put(pErr.getPropertyName(), pErr);
    }


    /**
     *  Fehler entfernen
     */
    public void clear() {
        this.errMap.clear();
    }


    /**
     *  Fehler zu einem Property
     *
     *@param  pPropName Property-Name
     *@return           FormFieldError
     */
    public FormFieldError get(String pPropName) {
        return (FormFieldError) errMap.get(pPropName);
    }


    /**
     *  keine Fehler vorhanden?
     *
     *@return    boolean
     */
    public boolean isEmpty() {
        return errMap.isEmpty();
    }


    /**
     *  Anzahl der Fehler
     *
     *@return    int
     */
    public int size() {
        return errMap.size();
    }


    /**
     *  Einträge der Fehler-Map
     *
     *@return    Set
     */
    public Set entrySet() {
        // This is a live view of the internal map, so removing through it removes errors from this
        // map.
        return errMap.entrySet();
    }


    /**
     *  Property-Namen der Fehler-Map
     *
     *@return    Set
     */
    public Set keySet() {
        return errMap.keySet();
    }


    /**
     *  Fehler einer Zeile mit dem Index als Suffix am Key übernehmen
     *
     *@param  pIndex
     *@param  pFormErrMap
     */
    public void mapForIndex(int pIndex, FormFieldErrorMap pFormErrMap) {
        // Each error of the row is copied under "name[index]". For example, "menge" with index 2
        // becomes "menge[2]". The same FormFieldError object is shared and its own propertyName
        // keeps no suffix. An existing entry with that key is replaced.
        Iterator iter = pFormErrMap.keySet().iterator();
        while (iter.hasNext()) {
            String keyStr = (String) iter.next();
            FormFieldError runErr = pFormErrMap.get(keyStr);
            this.errMap.put(keyStr + "[" + pIndex + "]", runErr);
        }
    }


    /**
     *  Gets the string representation of the FormFieldErrorMap object
     *
     *@return    The string representation of the FormFieldErrorMap object
     */
    public String toString() {
        return this.getClass().getName() + "[errMap: " + this.errMap + "]";
    }
}
