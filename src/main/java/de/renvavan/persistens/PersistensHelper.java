/*
 * Loads per-bean-class persistence metadata from the default properties file and uses it to copy
 * JDBC result rows into beans and to build SQL text for delete, insert, update and select. init
 * parses every block that starts with a databasebeanclass= line, resolves each field's getter and
 * setter by reflection, and stores one DbTableDefinitionAndMethods per class in a static
 * Hashtable. Every other lookup reads that table and throws a RuntimeException for a class that
 * was never registered, so init must run first. Insert and update generation can also write values
 * back into the bean through its setters. The dump methods combine one DELETE with an INSERT per
 * bean into a line-per-statement script.
 */
package de.renvavan.persistens;

import de.renvavan.CncContext;
import de.renvavan.util.BeanUtil;
import de.renvavan.util.ClassBuilder;
import de.renvavan.util.Log;
import de.renvavan.util.MethodUtil;
import de.renvavan.util.StringUtil;
import de.renvavan.util.config.ConfigManager;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Hilfs- und Übersetzungsmethoden für Datenbankbean. <br>
 * Wird das Paket zuerst initialisiert mittels init() so werden alle Methoden (get... und set...) und
 * andere Infos über die Variablen in dem DatabaseBean in Hashtables abgelegt. <br>
 * init() parst die xxx.properties Datei und holt sich dabei einige Infos, anhand derer über Java
 * Reflection die entsprechenden Deklarationsobjekte geholt werden. <br>
 */
public class PersistensHelper {
    /**
     * Keyed by the bean's exact Class and filled only by initDatabaseDefinitionAndMethods; calling
     * init again parses the file again and replaces the entries for classes it finds.
     */
    private static Hashtable databaseDefinitionAndMethodsCache = new Hashtable();
    /**
     * Accepted type tokens for the second column of a databasefield line; each one has a branch in
     * getParamClass and in readResultSet.
     */
    private static final String[] FIELD_TYPES = new String[]{"Boolean", "Integer", "Long", "Double", "BigDecimal",
        "String", "Date", "Timestamp"};

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private PersistensHelper() {
    }

    public static void init() {
        initDatabaseDefinitionAndMethods();
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
     * message, so getParamClass can call it without a try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled on first use by getParamClass and reused after that; a null value only means that
     * type has not been requested yet.
     */
    static Class booleanClass;
    static Class integerClass;
    static Class longClass;
    static Class doubleClass;
    static Class bigDecimalClass;
    static Class stringClass;
    static Class sqlDateClass;
    static Class sqlTimestampClass;

    /**
     * Maps a type token to the parameter class the setter must declare, e.g. "Date" maps to
     * java.sql.Date and "Timestamp" to java.sql.Timestamp. init checks the token against
     * FIELD_TYPES before it gets here, so the final else is reached only if that array and these
     * branches stop matching.
     */
    private static final Class getParamClass(String strTyp) {
        Class retClass = null;
        if ("Boolean".equals(strTyp)) {
            retClass = booleanClass == null ? (booleanClass = PersistensHelper.classForName("java.lang.Boolean")) : booleanClass;
        }
        else if ("Integer".equals(strTyp)) {
            retClass = integerClass == null ? (integerClass = PersistensHelper.classForName("java.lang.Integer")) : integerClass;
        }
        else if ("Long".equals(strTyp)) {
            retClass = longClass == null ? (longClass = PersistensHelper.classForName("java.lang.Long")) : longClass;
        }
        else if ("Double".equals(strTyp)) {
            retClass = doubleClass == null ? (doubleClass = PersistensHelper.classForName("java.lang.Double")) : doubleClass;
        }
        else if ("BigDecimal".equals(strTyp)) {
            retClass = bigDecimalClass == null ? (bigDecimalClass = PersistensHelper.classForName("java.math.BigDecimal")) : bigDecimalClass;
        }
        else if ("String".equals(strTyp)) {
            retClass = stringClass == null ? (stringClass = PersistensHelper.classForName("java.lang.String")) : stringClass;
        }
        else if ("Date".equals(strTyp)) {
            retClass = sqlDateClass == null ? (sqlDateClass = PersistensHelper.classForName("java.sql.Date")) : sqlDateClass;
        }
        else if ("Timestamp".equals(strTyp)) {
            retClass = sqlTimestampClass == null ? (sqlTimestampClass = PersistensHelper.classForName("java.sql.Timestamp")) : sqlTimestampClass;
        }
        else {
            throw new RuntimeException("Method getParamClass: Class " + strTyp + " not available for DatabaseObject");
        }
        return retClass;
    }

    /**
     * Fuellt das DatabaseBean anhand der Werte aus einem ResultSet
     */
    public static final void readResultSet(IStorable databaseBean, ResultSet rs) {
        // Walks the fields in the order they were defined, reads each column by its configured
        // name, converts the value to the field's type and passes it to the setter. An
        // SQLException is logged and rethrown as a RuntimeException that carries only its message.
        try {
            DbTableDefinitionAndMethods databaseDefinitionAndMethods = getDatabaseDefinitionAndMethods(databaseBean);
            Object valueObject;
            for (int i = 0; i < databaseDefinitionAndMethods.fieldArr.length; i++) {
                DbFieldDefinitionAndMethods oneField = databaseDefinitionAndMethods.fieldArr[i];
                // Reset for each field so one column's value cannot carry over to the next field.
                valueObject = null;
                if ("Boolean".equals(oneField.fieldTyp)) {
                    // Boolean columns are read as integers; JDBC returns 0 for SQL NULL, so only
                    // wasNull tells NULL apart from a real 0.
                    int tmpInt = rs.getInt(oneField.fieldName);
                    if (rs.wasNull()) {
                        valueObject = null;
                    }
                    else {
                        // The int is turned into its decimal string before conversion, e.g. a
                        // column value of 1 is passed on as "1".
                        valueObject = StringUtil.numStr2boolObject("" + tmpInt);
                    }
                }
                else if ("String".equals(oneField.fieldTyp)) {
                    if (oneField.trimByRead) {
                        // Only fields with the trimByRead option have their string value trimmed;
                        // all other string columns are passed through unchanged.
                        valueObject = StringUtil.trim(rs.getString(oneField.fieldName));
                    }
                    else {
                        valueObject = rs.getString(oneField.fieldName);
                    }
                }
                else if ("Date".equals(oneField.fieldTyp)) {
                    // JDBC returns null for a NULL date or timestamp, so these branches need no
                    // wasNull check.
                    valueObject = rs.getDate(oneField.fieldName);
                }
                else if ("Timestamp".equals(oneField.fieldTyp)) {
                    valueObject = rs.getTimestamp(oneField.fieldName);
                }
                else if ("Integer".equals(oneField.fieldTyp)) {
                    // Numeric columns are read as strings and then parsed. The wasNull check gives
                    // the setter null instead of parsing, e.g. 42 becomes "42" and then an
                    // Integer.
                    String tmpStr = rs.getString(oneField.fieldName);
                    if (rs.wasNull()) {
                        valueObject = null;
                    }
                    else {
                        valueObject = StringUtil.str2IntegerStrict(tmpStr);
                    }
                }
                else if ("Long".equals(oneField.fieldTyp)) {
                    String tmpStr = rs.getString(oneField.fieldName);
                    if (rs.wasNull()) {
                        valueObject = null;
                    }
                    else {
                        valueObject = StringUtil.str2LongStrict(tmpStr);
                    }
                }
                else if ("Double".equals(oneField.fieldTyp)) {
                    String tmpStr = rs.getString(oneField.fieldName);
                    if (rs.wasNull()) {
                        valueObject = null;
                    }
                    else {
                        valueObject = StringUtil.str2Double(tmpStr);
                    }
                }
                else if ("BigDecimal".equals(oneField.fieldTyp)) {
                    String tmpStr = rs.getString(oneField.fieldName);
                    if (rs.wasNull()) {
                        valueObject = null;
                    }
                    else {
                        valueObject = StringUtil.str2BigDecimalStrict(tmpStr);
                    }
                }
                // The setter is called even when valueObject is null, so a NULL column clears the
                // bean property instead of leaving its old value.
                MethodUtil.invoke(oneField.setMethod, databaseBean, valueObject);
            }
            // Runs after all setters, so a freshly loaded bean reports itself as unchanged no
            // matter what the setter calls did to the flag.
            databaseBean.setChanged(false);
        }
        catch (SQLException e) {
            Log.fatal(e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Liefert den SQL-Skeleton-Delete-Befehl für das Beans
     */
    public static final String getDeleteSQLStatement(IStorable databaseBean) {
        // The id is inserted as a literal, not as a parameter, e.g. table T, key column ID and
        // objectId 5 give "DELETE FROM T WHERE ID=5".
        StringBuffer sb = new StringBuffer();
        sb.append("DELETE FROM " + getTableName(databaseBean)); // append to table
        sb.append(" WHERE " + getPrimaryKeyFieldName(databaseBean) + "="); // append where
        sb.append(databaseBean.getObjectId()); // append objectId
        return sb.toString();
    }
    
    /**
     * Liefert den SQL-Skeleton-DeleteAll-Befehl für das Beans
     */
    public static final String getDeleteAllSQLStatement(IStorable databaseBean) {
        StringBuffer sb = new StringBuffer();
        // Has no WHERE clause, so the statement removes every row of the bean's table.
        sb.append("DELETE FROM " + getTableName(databaseBean)); // append to table
        return sb.toString();
    }    

    /**
     * Liefert den SQL-Skeleton-Insert-Befehl für das Beans
     */
    public static final String getInsertSQLStatement(IStorable databaseBean, CncContext cncContext) {
        // Every field that is not readOnly adds one column/value pair. The first matching rule
        // wins: timestamp, current user, generated key, fixed insertValue, and otherwise the
        // getter's value. sba starts as null and is replaced by each appendInsertKlausel result,
        // so the assignment must be kept.
        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO " + getTableName(databaseBean)); // append to table
        StringBuffer[] sba = null;
        DbTableDefinitionAndMethods databaseDefinitionAndMethods = getDatabaseDefinitionAndMethods(databaseBean);
        Object valueObject;
        for (int i = 0; i < databaseDefinitionAndMethods.fieldArr.length; i++) {
            DbFieldDefinitionAndMethods oneField = databaseDefinitionAndMethods.fieldArr[i];
            valueObject = null;
            if (!oneField.readOnly) {
                if (oneField.currentTimeStampOnInsert) { // insert current timestamp automatically
                    // Only the placeholder goes into the SQL; the bean's own property is not set
                    // for this field.
                    valueObject = SqlUtil.CURRENT_TIMESTAMP_JOKER;
                    sba = SqlUtil.appendInsertKlausel(sba, oneField.fieldName, valueObject);
                }
                else if (oneField.currentUserOnInsert) { // insert current user automatically
                    valueObject = cncContext.getUserId();
                    // The user id is also written into the bean so that the bean matches the row
                    // being inserted.
                    MethodUtil.invoke(oneField.setMethod, databaseBean, valueObject);
                    sba = SqlUtil.appendInsertKlausel(sba, oneField.fieldName, valueObject);
                }
                else if (oneField.generateKey) { // generate key
                    // A new key is requested from KeyGenerator for the table's database, table and
                    // column on every call, including repeated calls for the same bean, and is
                    // then stored in the bean.
                    valueObject = new Long(KeyGenerator.getNextKey(databaseDefinitionAndMethods.dbName,
                        databaseDefinitionAndMethods.tableName, oneField.fieldName));
                    MethodUtil.invoke(oneField.setMethod, databaseBean, valueObject);
                    sba = SqlUtil.appendInsertKlausel(sba, oneField.fieldName, valueObject);
                }
                else if (oneField.insertValue != null) { // fixed insert value
                    // The fixed text from the field's insertValue: option is used both for the
                    // bean and for the SQL.
                    valueObject = oneField.insertValue;
                    MethodUtil.invoke(oneField.setMethod, databaseBean, valueObject);
                    sba = SqlUtil.appendInsertKlausel(sba, oneField.fieldName, valueObject);
                }
                else {
                    valueObject = MethodUtil.invoke(oneField.getMethod, databaseBean); //invoke getMethod
                    sba = SqlUtil.appendInsertKlausel(sba, oneField.fieldName, valueObject);
                }
            }
        }
        // When every field is readOnly, sba is still null at this point, and completeInsertKlausel
        // receives that null.
        sb.append(SqlUtil.completeInsertKlausel(sba)); //append Feldnamen und Inhalte
        return sb.toString();
    }

    /**
     * Liefert den SQL-Skeleton-SelectForUpdate-Befehl für das Beans
     */
    public static final String getSelectForUpdateSQLStatement(IStorable databaseBean) throws
        DatabaseStoreException, Exception {
        // Returns the string built once during init instead of building it again on each call.
        return getDatabaseDefinitionAndMethods(databaseBean).selectForUpdateSQLStatement;
    }

    /**
     * Always selects every column with * whatever the selectasterisk setting, and leaves the key
     * as a ? parameter. For example, table T and key ID give "SELECT * FROM T WHERE  ID=? FOR
     * UPDATE", with two spaces before the key.
     */
    private static final String createSelectForUpdateSQLStatement(String pTableName, String pPrimaryKeyFieldName) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM " + pTableName + " WHERE ");
        sb.append(" " + pPrimaryKeyFieldName + "=");
        sb.append("?");
        sb.append(" FOR UPDATE");
        return sb.toString();
    }

    /**
     * Liefert den SQL-Skeleton-Update-Befehl für das Beans
     */
    public static final String getUpdateSQLStatement(IStorable databaseBean, CncContext cncContext) {
        // Fields marked readOnly or noUpdate are left out. currentTimeStampOnUpdate is checked
        // before currentTimeStampOnInsert, so a field with both options is refreshed, while a
        // field with only the insert option keeps its stored creation time. generateKey and
        // insertValue are not consulted here, so such fields get their getter's value unless they
        // are excluded.
        StringBuffer sbu = new StringBuffer();
        DbTableDefinitionAndMethods databaseDefinitionAndMethods = getDatabaseDefinitionAndMethods(databaseBean);
        for (int i = 0; i < databaseDefinitionAndMethods.fieldArr.length; i++) {
            DbFieldDefinitionAndMethods oneField = databaseDefinitionAndMethods.fieldArr[i];
            Object valueObject = null;
            if (!oneField.readOnly && !oneField.noUpdate) {
                if (oneField.currentTimeStampOnUpdate) { // update to current timestamp automatically
                    valueObject = SqlUtil.CURRENT_TIMESTAMP_JOKER;
                    sbu = SqlUtil.appendUpdateSetKlausel(sbu, oneField.fieldName, valueObject);
                }
                else if (oneField.currentTimeStampOnInsert) { // insert timestamp is kept
                    // i. e. no update !
                }
                else if (oneField.currentUserOnUpdate) { // update to current user automatically
                    // As in the insert case, the current user id is written into the bean as well
                    // as into the SET clause.
                    valueObject = cncContext.getUserId();
                    MethodUtil.invoke(oneField.setMethod, databaseBean, valueObject);
                    sbu = SqlUtil.appendUpdateSetKlausel(sbu, oneField.fieldName, valueObject);
                }
                else if (oneField.updateValue != null) { // fixed update value
                    valueObject = oneField.updateValue;
                    MethodUtil.invoke(oneField.setMethod, databaseBean, valueObject);
                    sbu = SqlUtil.appendUpdateSetKlausel(sbu, oneField.fieldName, valueObject);
                }
                else {
                    valueObject = MethodUtil.invoke(oneField.getMethod, databaseBean); //invoke getMethod
                    sbu = SqlUtil.appendUpdateSetKlausel(sbu, oneField.fieldName, valueObject);
                }
            }
        }
        // The SET list is built first and then wrapped with the table name and the id condition,
        // e.g. "UPDATE T SET ... WHERE ID=5".
        StringBuffer sb = new StringBuffer();
        sb.append("UPDATE " + getTableName(databaseBean) + " SET ");
        sb.append(sbu);
        sb.append(" WHERE " + getPrimaryKeyFieldName(databaseBean) + "="); // append where
        sb.append(databaseBean.getObjectId()); // append objectId
        return sb.toString();
    }

    /**
     * Liefert die SQL Where Bedingung gefolgt von einem FETCH FIRST ROW ONLY über die objectId für das Beans
     */
    public static final String getSelectIdWhereKlausel(IStorable databaseBean) {
        // Returns only the condition without the WHERE keyword, e.g. "ID=5 FETCH FIRST ROW ONLY",
        // so the caller must supply WHERE before it.
        StringBuffer sb = new StringBuffer();
        sb.append(getPrimaryKeyFieldName(databaseBean) + "="); // first condition
        sb.append(databaseBean.getObjectId());
        sb.append(" FETCH FIRST ROW ONLY");
        return sb.toString();
    }

    private static final DbTableDefinitionAndMethods getDatabaseDefinitionAndMethods(IStorable databaseBean) {
        // The lookup uses the runtime class, and Hashtable compares Class keys exactly, so a
        // subclass of a registered bean class is not found unless it has its own block.
        return getDatabaseDefinitionAndMethods(databaseBean.getClass());
    }

    private static DbTableDefinitionAndMethods getDatabaseDefinitionAndMethods(Class beanClass) {
        DbTableDefinitionAndMethods databaseDefinitionAndMethods = null;
        databaseDefinitionAndMethods = (DbTableDefinitionAndMethods) databaseDefinitionAndMethodsCache.get(beanClass);
        if (databaseDefinitionAndMethods == null) {
            // This is where a missing init call, or a class without a databasebeanclass block,
            // shows up for every accessor below.
            throw new RuntimeException("No database definition found for class " + beanClass.getName());
        }
        return databaseDefinitionAndMethods;
    }

    /**
     * Liefert den Datenbanknamen eines Beans
     */
    public static final String getDbName(IStorable databaseBean) {
        return getDatabaseDefinitionAndMethods(databaseBean).dbName;
    }

    /**
     * Liefert den Tabellennamen eines Beans
     */
    public static final String getTableName(IStorable databaseBean) {
        return getDatabaseDefinitionAndMethods(databaseBean).tableName;
    }

    /**
     * Liefert den Tabellennamen einer Klasse
     */
    public static final String getTableName(Class pClass) {
        return getDatabaseDefinitionAndMethods(pClass).tableName;
    }

    /**
     * Liefert den Feldnamen des Primären Schlüsselfeldes eines Beans
     */
    public static final String getPrimaryKeyFieldName(IStorable databaseBean) {
        return getDatabaseDefinitionAndMethods(databaseBean).primaryKeyFieldName;
    }

    /**
     * Liefert den Feldnamen des Primären Schlüsselfeldes einer Klasse
     */
    public static final String getPrimaryKeyFieldName(Class pClass) {
        return getDatabaseDefinitionAndMethods(pClass).primaryKeyFieldName;
    }

    /**
     * Liefert zum übergebenen Bean die Feldnamen von Foreign keys
     */
    public static final String[] getForeignKeyFieldNameArr(IStorable databaseBean) {
        // Both foreign-key arrays are appended in field order while parsing, so the column name
        // and the property name at the same index belong to the same field.
        return getDatabaseDefinitionAndMethods(databaseBean).foreignKeyFieldNameArr;
    }

    /**
     * Liefert zur übergebenen Klasse die Feldnamen von Foreign keys
     */
    public static final String[] getForeignKeyFieldNameArr(Class pClass) {
        return getDatabaseDefinitionAndMethods(pClass).foreignKeyFieldNameArr;
    }

    /**
     * Liefert zum übergebenen Bean die Propertynamen von Foreign keys
     */
    public static final String[] getForeignKeyPropertyNameArr(IStorable databaseBean) {
        return getDatabaseDefinitionAndMethods(databaseBean).foreignKeyPropertyNameArr;
    }

    /**
     * Liefert zur übergebenen Klasse die Propertynamen von Foreign keys
     */
    public static final String[] getForeignKeyPropertyNameArr(Class pClass) {
        return getDatabaseDefinitionAndMethods(pClass).foreignKeyPropertyNameArr;
    }

    /**
     * Liefert die Information ob dieses Bean nach dem get gecacht werden darf.
     */
    public static final boolean cacheUse(IStorable databaseBean) {
        // Comes from the block's cache= line, parsed with str2bool.
        return getDatabaseDefinitionAndMethods(databaseBean).cacheUse;
    }

    /**
     * Liefert die Information ob Beans dieser Klasse nach dem get gecacht werden dürfen.
     */
    public static final boolean cacheUse(Class pClass) {
        return getDatabaseDefinitionAndMethods(pClass).cacheUse;
    }

    /**
     * Liefert das für das Bean definierte max. Fetch
     */
    public static final int getMaxFetch(IStorable databaseBean) {
        // Comes from the block's maxfetch= line, parsed with str2int during init.
        return getDatabaseDefinitionAndMethods(databaseBean).maxFetch;
    }

    /**
     * Liefert das für die Klasse definierte max. Fetch
     */
    public static final int getMaxFetch(Class pClass) {
        return getDatabaseDefinitionAndMethods(pClass).maxFetch;
    }

    /**
     * Liefert den Feldnamenstring zum Selecten
     */
    public static final String getSelectFieldsStr(IStorable databaseBean) {
        // Either "*" when selectasterisk is true, or the comma-separated column list built at
        // init.
        return getDatabaseDefinitionAndMethods(databaseBean).selectFieldsStr;
    }

    /**
     * Liefert den qualifizierten Feldnamenstring zum Selecten
     */
    public static final String getQualifiedSelectFieldsStr(Class pClass) {
        // Same column order as getSelectFieldsStr, but each column is prefixed with the table
        // name; with selectasterisk it is just "*".
        return getDatabaseDefinitionAndMethods(pClass).qualifiedSelectFieldsStr;
    }

    /**
     * Liefert den qualifizierten Feldnamenstring zum Selecten
     */
    public static final String getQualifiedSelectFieldsStr(IStorable databaseBean) {
        return getDatabaseDefinitionAndMethods(databaseBean).qualifiedSelectFieldsStr;
    }

    /**
     * Liefert den Feldnamenstring zum Selecten
     */
    public static final String getSelectFieldsStr(Class pClass) {
        return getDatabaseDefinitionAndMethods(pClass).selectFieldsStr;
    } 

    private static final synchronized void initDatabaseDefinitionAndMethods() {
        // Reads the properties file named by the default config name as an array of lines, and
        // parses all blocks in one synchronized pass.
        Log.debug("Parsing database definitions from file", ConfigManager.getDefaultConfigFileName() + ".properties");
        String[] propStrArr = ConfigManager.getPropertiesFileAsStringArr(ConfigManager.getDefaultConfigFileName()); // holt das xx.properties
        String className = null;
        Class beanClass;
        String suchString;
        // zeiPtr is a 0-based index into propStrArr; every error message reports zeiPtr + 1.
        int zeiPtr = 0;
        while (zeiPtr < propStrArr.length) {
            // Starts at zeiPtr, passing over blank and comment lines. The loop below then searches
            // forward for the next block start, and lines before it are ignored.
            zeiPtr = stepNextAndOverCommentOrEmptyLines(propStrArr, zeiPtr - 1);
            suchString = "databasebeanclass=";
            // Lines that come before the next databasebeanclass= line are skipped, including any
            // databasefield lines left over from the previous block.
            while (zeiPtr < propStrArr.length && !StringUtil.stripTabSpace(propStrArr[zeiPtr]).startsWith(suchString)) {
                zeiPtr++;
            }
            // Reaching the end of the lines while searching is the normal way the parse ends.
            if (zeiPtr >= propStrArr.length) {
                break;
            }
            className = cutPropertyName("databasebeanclass", propStrArr[zeiPtr]);
            Log.debug("line", "" + zeiPtr);
            Log.debug("databasebeanclass", className);
            try {
                // A class that cannot be loaded stops the whole init. Blocks parsed earlier stay
                // in the cache and later blocks are never read.
                beanClass = Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw new RuntimeException("class " + className + " not found , line " + (zeiPtr + 1));
            }
            DbTableDefinitionAndMethods dbTableDefinitionAndMethods = new DbTableDefinitionAndMethods();
            String dbName;
            String tableName;
            String primeryKeyField;
            String maxfetchStr;
            String selectasteriskStr;
            String cacheStr;
            boolean isGenerateKeys;
            //--databasename
            zeiPtr = stepNextAndOverCommentOrEmptyLines(propStrArr, zeiPtr);
            // The header lines must follow in this fixed order: databasename, databasetable,
            // databaseprimerykeyfield, maxfetch, selectasterisk, cache. Only blank and # lines may
            // come between them, and checkForPropertyName throws on anything else.
            suchString = "databasename";
            checkForPropertyName(suchString, propStrArr, zeiPtr);
            dbName = cutPropertyName(suchString, propStrArr[zeiPtr]);
            Log.debug("dbName", dbName);
            dbTableDefinitionAndMethods.dbName = dbName;
            //--databasetable
            zeiPtr = stepNextAndOverCommentOrEmptyLines(propStrArr, zeiPtr);
            suchString = "databasetable";
            checkForPropertyName(suchString, propStrArr, zeiPtr);
            tableName = cutPropertyName(suchString, propStrArr[zeiPtr]);
            Log.debug("tableName", tableName);
            dbTableDefinitionAndMethods.tableName = tableName;
            //--databaseprimerykeyfield
            zeiPtr = stepNextAndOverCommentOrEmptyLines(propStrArr, zeiPtr);
            suchString = "databaseprimerykeyfield";
            checkForPropertyName(suchString, propStrArr, zeiPtr);
            primeryKeyField = cutPropertyName(suchString, propStrArr[zeiPtr]);
            Log.debug("primeryKeyField", primeryKeyField);
            dbTableDefinitionAndMethods.primaryKeyFieldName = primeryKeyField;
            //--maxfetch
            zeiPtr = stepNextAndOverCommentOrEmptyLines(propStrArr, zeiPtr);
            suchString = "maxfetch";
            checkForPropertyName(suchString, propStrArr, zeiPtr);
            maxfetchStr = cutPropertyName(suchString, propStrArr[zeiPtr]);
            Log.debug("maxfetchStr", maxfetchStr);
            dbTableDefinitionAndMethods.maxFetch = StringUtil.str2int(maxfetchStr);
            //--selectasterisk
            zeiPtr = stepNextAndOverCommentOrEmptyLines(propStrArr, zeiPtr);
            suchString = "selectasterisk";
            checkForPropertyName(suchString, propStrArr, zeiPtr);
            selectasteriskStr = cutPropertyName(suchString, propStrArr[zeiPtr]);
            Log.debug("selectasteriskStr", selectasteriskStr);
            // Decides further down whether the select strings are "*" or an explicit column list.
            dbTableDefinitionAndMethods.selectAsterisk = StringUtil.str2bool(selectasteriskStr);
            //--cache 
            zeiPtr = stepNextAndOverCommentOrEmptyLines(propStrArr, zeiPtr);
            suchString = "cache";
            checkForPropertyName(suchString, propStrArr, zeiPtr);
            cacheStr = cutPropertyName(suchString, propStrArr[zeiPtr]);
            Log.debug("cacheStr", cacheStr);
            dbTableDefinitionAndMethods.cacheUse = StringUtil.str2bool(cacheStr);
            //--databasefield (im folgenden)
            zeiPtr = stepNextAndOverCommentOrEmptyLines(propStrArr, zeiPtr);
            suchString = "databasefield";
            // Requires at least the first databasefield line right after the cache line; the loop
            // below then takes all of the lines that follow it.
            checkForPropertyName(suchString, propStrArr, zeiPtr);
            // Reset for each block, so the one-generateKey rule applies per bean class and not
            // across the whole file.
            isGenerateKeys = false;
            // Alle databasefield  Zeilen abarbeiten
            suchString = "databasefield=";
            // Only directly consecutive databasefield= lines are taken. A blank or comment line
            // ends the field list, and any databasefield lines after it are skipped by the search
            // for the next block.
            while (zeiPtr < propStrArr.length && StringUtil.stripTabSpace(propStrArr[zeiPtr]).startsWith(suchString)) {
                DbFieldDefinitionAndMethods oneField = new DbFieldDefinitionAndMethods();
                // After the prefix and the '=' are cut off, the rest is split on spaces into the
                // column name, the type, the property name and optional flags, e.g. "KDNR Long
                // kundenNr foreignKey".
                String oneFieldStr = propStrArr[zeiPtr].trim();
                oneFieldStr = StringUtil.cutLeft(oneFieldStr, "databasefield"); // databasefield raus
                oneFieldStr = oneFieldStr.trim();
                oneFieldStr = StringUtil.cutLeft(oneFieldStr, "="); // rest  nach den = raus
                String[] defStrArr = StringUtil.tokenize(oneFieldStr, " ", false, false);
                // Column name, type and property name are all required, so fewer than three tokens
                // is an error.
                if (defStrArr.length < 3) {
                    throw new RuntimeException("databasefield-Definition not valid, line " + (zeiPtr + 1));
                }
                String feldName = defStrArr[0];
                oneField.fieldName = feldName.trim();
                String feldTyp = defStrArr[1];
                oneField.fieldTyp = feldTyp;
                // The type is checked here so that getParamClass never sees an unknown token for a
                // parsed field.
                if (!StringUtil.isInArray(feldTyp, FIELD_TYPES)) {
                    throw new RuntimeException("FieldType " + feldTyp + " not available, line " + (zeiPtr + 1));
                }
                String propName = defStrArr[2];
                oneField.propertyName = propName;
                // Options start at the fourth token; a token beginning with // or # ends the
                // option list, which allows a trailing comment on the line.
                for (int i = 3; i < defStrArr.length; i++) {
                    if (defStrArr[i].startsWith("//") || defStrArr[i].startsWith("#")) {
                        break;
                    }
                    else if (defStrArr[i].equals("foreignKey")) { // foreignKey optional
                        oneField.isForeignKey = true;
                        // A foreignKey field records its column name and its property name in the
                        // two parallel arrays.
                        dbTableDefinitionAndMethods.foreignKeyFieldNameArr = StringUtil.arrAdd(dbTableDefinitionAndMethods.foreignKeyFieldNameArr,
                            feldName);
                        dbTableDefinitionAndMethods.foreignKeyPropertyNameArr = StringUtil.arrAdd(dbTableDefinitionAndMethods.foreignKeyPropertyNameArr,
                            propName);
                    }
                    else if (defStrArr[i].equals("currentTimeStampOnInsert")) { // currentTimeStampOnInsert optional
                        oneField.currentTimeStampOnInsert = true;
                    }
                    else if (defStrArr[i].equals("currentTimeStampOnUpdate")) { // currentTimeStampOnUpdate optional
                        oneField.currentTimeStampOnUpdate = true;
                    }
                    else if (defStrArr[i].equals("currentUserOnInsert")) { // currentUserOnInsert optional
                        oneField.currentUserOnInsert = true;
                    }
                    else if (defStrArr[i].equals("currentUserOnUpdate")) { // currentUserOnUpdate optional
                        oneField.currentUserOnUpdate = true;
                    }
                    else if (defStrArr[i].equals("currentUserOnUpdate")) { // currentUserOnUpdate optional
                        oneField.currentUserOnUpdate = true;
                    }
                    else if (defStrArr[i].equals("readOnly")) { // readOnly optional
                        oneField.readOnly = true;
                    }
                    else if (defStrArr[i].equals("generateKey")) { // generateKey optional
                        // A second generateKey in the same block is rejected, so at most one field
                        // per class draws keys from KeyGenerator.
                        if (isGenerateKeys) {
                            throw new RuntimeException("only one field for option generateKey allowed, line "
                                + (zeiPtr + 1));
                        }
                        isGenerateKeys = true;
                        oneField.generateKey = true;
                    }
                    else if (defStrArr[i].equals("noUpdate")) { // noUpdate optional
                        oneField.noUpdate = true;
                    }
                    else if (defStrArr[i].startsWith("insertValue:")) { // insertValue optional
                        // Stores the text after the prefix as a String, e.g. "insertValue:N"
                        // stores "N"; the value is used later by getInsertSQLStatement.
                        oneField.insertValue = StringUtil.cutLeft(defStrArr[i], "insertValue:");
                    }
                    else if (defStrArr[i].startsWith("updateValue:")) { // updateValue optional
                        oneField.updateValue = StringUtil.cutLeft(defStrArr[i], "updateValue:");
                    }
                    else if (defStrArr[i].startsWith("trimByRead")) { // trimByRead optional
                        oneField.trimByRead = true;
                    }
                    else { // unbekannte Option
                        // Any unrecognised option stops init and reports the line it was found on.
                        throw new RuntimeException("option " + defStrArr[i] + " not available, line " + (zeiPtr + 1));
                    }
                }
                // Fields are kept in file order, and that order sets the column order for reading,
                // insert, update and the select lists.
                dbTableDefinitionAndMethods.addField(oneField);
                zeiPtr++;
            }
            // Makes sure the block produced at least one field before the accessor lookup.
            if (dbTableDefinitionAndMethods.fieldArr.length < 1) {
                throw new RuntimeException("databasefield-Definition not found, line " + (zeiPtr + 1));
            }
            // check for all found database fields get- or set- method available
            for (int i = 0; i < dbTableDefinitionAndMethods.fieldArr.length; i++) {
                // For property kundenNr of type Long, this requires getKundenNr() and
                // setKundenNr(java.lang.Long). A missing method stops init with a message naming
                // the method and the bean class.
                DbFieldDefinitionAndMethods oneField = dbTableDefinitionAndMethods.fieldArr[i];
                // Get-Methode holen
                String getMethodName = oneField.propertyName;
                getMethodName = "get" + StringUtil.upper1(getMethodName);
                Method getMethod = BeanUtil.getMethod(beanClass, getMethodName, null);
                if (getMethod == null) {
                    throw new RuntimeException(" Method " + getMethodName + "() in " + beanClass + " not found ");
                }
                oneField.getMethod = getMethod;
                // Set-Methode holen
                String setMethodName = oneField.propertyName;
                setMethodName = "set" + StringUtil.upper1(setMethodName);
                // The setter is looked up with the exact class from getParamClass, so its
                // parameter must be that wrapper or java.sql class.
                Class paramClass = getParamClass(oneField.fieldTyp);
                Method setMethod = BeanUtil.getMethod(beanClass, setMethodName, new Class[]{paramClass});
                if (setMethod == null) {
                    throw new RuntimeException(" Method " + setMethodName + "(" + paramClass + ") in " + beanClass
                        + " not found ");
                }
                oneField.setMethod = setMethod;
            }
            // Built once per class here and read back by getSelectForUpdateSQLStatement.
            dbTableDefinitionAndMethods.selectForUpdateSQLStatement = createSelectForUpdateSQLStatement(tableName,
                primeryKeyField);
            // With selectasterisk both the plain and the qualified select strings are "*";
            // otherwise both are built from fieldArr.
            if (dbTableDefinitionAndMethods.selectAsterisk) {
                dbTableDefinitionAndMethods.selectFieldsStr = "*";
                dbTableDefinitionAndMethods.qualifiedSelectFieldsStr = "*";
            }
            else {
                dbTableDefinitionAndMethods.selectFieldsStr = createSelectFieldsStr(dbTableDefinitionAndMethods);
                dbTableDefinitionAndMethods.qualifiedSelectFieldsStr = createQualifiedSelectFieldsStr(dbTableDefinitionAndMethods);
            }
            // If a class has two blocks, the later one overwrites the earlier entry.
            databaseDefinitionAndMethodsCache.put(beanClass, dbTableDefinitionAndMethods);
        }
    }

    /**
     * Joins the column names with commas and no trailing comma, e.g. fields A and B give "A,B".
     */
    private static String createSelectFieldsStr(DbTableDefinitionAndMethods databaseDefinitionAndMethods) {
        StringBuffer strBuff = new StringBuffer();
        for (int i = 0; i < databaseDefinitionAndMethods.fieldArr.length; i++) {
            DbFieldDefinitionAndMethods oneField = databaseDefinitionAndMethods.fieldArr[i];
            strBuff.append(oneField.fieldName);
            if (i < databaseDefinitionAndMethods.fieldArr.length - 1) {
                strBuff.append(",");
            }
        }
        return strBuff.toString();
    }

    /**
     * Same as createSelectFieldsStr, but each name is prefixed with the table, e.g. table T gives
     * "T.A,T.B".
     */
    private static String createQualifiedSelectFieldsStr(DbTableDefinitionAndMethods databaseDefinitionAndMethods) {
        StringBuffer strBuff = new StringBuffer();
        for (int i = 0; i < databaseDefinitionAndMethods.fieldArr.length; i++) {
            DbFieldDefinitionAndMethods oneField = databaseDefinitionAndMethods.fieldArr[i];
            strBuff.append(databaseDefinitionAndMethods.tableName + "." + oneField.fieldName);
            if (i < databaseDefinitionAndMethods.fieldArr.length - 1) {
                strBuff.append(",");
            }
        }
        return strBuff.toString();
    }

    /**
     * Entfernt anhand eines String (Property Line) aus dem Properties-File den Property-Teil
     *
     * @param pSpecifier z.B. "databasetable"
     * @param pLine      z.B. "databasetable = STDVKOPFFP"
     *
     * @return z.B. "STDVKOPFFP"
     */
    private static final String cutPropertyName(String pSpecifier, String pLine) {
        // The specifier is cut first and the '=' second, each followed by trim, so spaces on
        // either side of '=' do not end up in the value.
        String retStr = StringUtil.cutLeft(pLine, pSpecifier).trim();
        retStr = StringUtil.cutLeft(retStr, "=").trim();
        return retStr;
    }

    /**
     * Testet ob in der gegebenen Zeile eine Property Zeile mit dem gegebenen Namen vorliegt, wenn nicht wird eine Excep
     * geworfen
     *
     * @param pSuchString z.B. "databasetable"
     * @param pPropStrArr z.B. String-Array der Propertiesdatei
     * @param pZeiPtr     z.B. 2 (dh. die dritte Zeile soll das Beispiel pSuchString enthalten)
     */
    private static void checkForPropertyName(String pSuchString, String[] pPropStrArr, int pZeiPtr) {
        // An index past the end counts as missing. The name must be followed directly by '=' after
        // stripTabSpace, so "cache" does not accept a line such as "cachesize=1".
        if (pZeiPtr < pPropStrArr.length
            && StringUtil.stripTabSpace(pPropStrArr[pZeiPtr]).startsWith(pSuchString + "=")) {
            return;
        }
        throw new RuntimeException("Property " + pSuchString + " in xxx.properties expected, line " + (pZeiPtr + 1));
    }

    /**
     * Springt zum nächsten Block (ab nächster Zeile, überspringt empty lines und kommentar lines)
     *
     * @return die neue Zeilennummer
     */
    private static int stepNextAndOverCommentOrEmptyLines(String[] pStrArr, int pStartPos) {
        // Scanning starts one line after pStartPos, which is why the caller passes zeiPtr - 1 to
        // test zeiPtr itself. Only # marks a comment here, not //, and the result can equal
        // pStrArr.length when no content lines remain.
        int retPos = pStartPos + 1;
        while (retPos < pStrArr.length
            && (StringUtil.empty(pStrArr[retPos]) || pStrArr[retPos].trim().startsWith("#"))) {
                retPos++; // leere und Kommentarzeilen überspringen
            }
        return retPos;
    }

    /**
     * Generiert aus einer DatabaseBeanList ein SQL-Skript: ein DELETE für die Tabelle der Klasse und je Bean ein
     * SQL-Insert-Statement, dessen Zeilenumbrüche kodiert werden. <br>
     */
    public static final String generateSQLDump(Class aClass, ArrayList databaseBeanList, CncContext cncContext) {
        // A throwaway instance built by ClassBuilder is used only to look up the table name.
        // Because getInsertSQLStatement calls setters, dumped beans with a generateKey,
        // current-user or insertValue field are changed in memory and get new keys.
        StringBuffer retStrBuff = new StringBuffer();
        retStrBuff.append("DELETE FROM "
            + getTableName((IStorable) ClassBuilder.build(aClass)) + "\n"); // delete all beans of that type
        // A null list produces a script that holds only the DELETE line.
        if (databaseBeanList != null) {
            for (int i = 0; i < databaseBeanList.size(); i++) {
                String strTmp = getInsertSQLStatement((IStorable) databaseBeanList.get(i), cncContext);
                // Line breaks inside the statement are encoded so that each statement takes
                // exactly one line of the newline-separated script.
                strTmp = StringUtil.encodeBreak(strTmp); //Line breaks escapen
                retStrBuff.append(strTmp + "\n");
            }
        }
        return retStrBuff.toString();
    }

    /**
     * Liest alle Beans der Klasse aus der Datenbank und schreibt daraus das mit generateSQLDump erzeugte SQL-Skript in
     * eine Datei. <br>
     */
    public static final boolean writeSQLDumpToFile(Class aClass, String fileName, CncContext cncContext) {
        // Loads every bean of the class through DatabaseStore and writes the script. Any
        // Exception, including a RuntimeException from the lookups, is logged and returns false;
        // otherwise the result of str2file is returned.
        boolean bReturn = false;
        try {
            DatabaseStore dbStore = new DatabaseStore();
            ArrayList tmpArrayList = (ArrayList) dbStore.getList(aClass);
            String outStr = generateSQLDump(aClass, tmpArrayList, cncContext);
            bReturn = StringUtil.str2file(outStr, fileName); // write to file
        }
        catch (Exception e) {
            Log.fatal(e);
        }
        return bReturn;
    }

    public static final Long objId2LongObj(long pObjId) {
        // -1 is the only value mapped to null; any other id is boxed, e.g. 5 becomes Long 5.
        if (pObjId == -1) {
            return null;
        }
        return new Long(pObjId);
    }

}
