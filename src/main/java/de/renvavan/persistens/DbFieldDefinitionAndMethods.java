/*
 * Holds one parsed field line of a bean's table definition: the column name and type, the bean
 * property, flags for insert, update and read handling, and the bean's reflected get and set
 * methods.
 */
package de.renvavan.persistens;

import java.lang.reflect.Method;

/**
 * Eine databasefield-Zeile: Spalte, Typ, Property, Optionen und die get- und set-Methode des Beans.
 */
public class DbFieldDefinitionAndMethods {
    public String fieldName;
    public String fieldTyp;
    public String propertyName;
    public String insertValue;
    public String updateValue;
    public boolean isForeignKey;
    public boolean currentTimeStampOnInsert;
    public boolean currentTimeStampOnUpdate;
    public boolean currentUserOnInsert;
    public boolean currentUserOnUpdate;
    public boolean readOnly;
    public boolean generateKey;
    public boolean noUpdate;
    public boolean trimByRead;
    public Method getMethod;
    public Method setMethod;
}
