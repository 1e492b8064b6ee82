package de.renvavan.persistens;

import java.util.Arrays;

/**
 * Ein Block des xxx.properties zu einer Beanklasse: Datenbank, Tabelle, Schlüssel und die Felder.
 */
public class DbTableDefinitionAndMethods {
    public String dbName;
    public String tableName;
    public String primaryKeyFieldName;
    public String selectFieldsStr;
    public String qualifiedSelectFieldsStr;
    public String selectForUpdateSQLStatement;
    public int maxFetch;
    public boolean selectAsterisk;
    public boolean cacheUse;
    public String[] foreignKeyFieldNameArr;
    public String[] foreignKeyPropertyNameArr;
    public DbFieldDefinitionAndMethods[] fieldArr = new DbFieldDefinitionAndMethods[0];

    /**
     * Hängt ein Feld in der Reihenfolge der Datei an.
     */
    public void addField(DbFieldDefinitionAndMethods pField) {
        fieldArr = Arrays.copyOf(fieldArr, fieldArr.length + 1);
        fieldArr[fieldArr.length - 1] = pField;
    }
}
