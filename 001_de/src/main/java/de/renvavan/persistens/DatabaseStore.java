package de.renvavan.persistens;

import de.renvavan.util.ClassBuilder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Liest Datenbankbeans über die Verbindungen der DbConnectionFactory.
 */
public class DatabaseStore {

    /**
     * Liefert alle Zeilen der Tabelle der Klasse als Beans, gefüllt mit readResultSet.
     */
    public List getList(Class pClass) throws Exception {
        IStorable databaseBean = (IStorable) ClassBuilder.build(pClass);
        ArrayList retList = new ArrayList();
        Connection con = DbConnectionFactory.makeDBConnection(PersistensHelper.getDbName(databaseBean));
        try {
            ResultSet rs = con.createStatement().executeQuery("SELECT " + PersistensHelper.getSelectFieldsStr(pClass)
                + " FROM " + PersistensHelper.getTableName(pClass));
            while (rs.next()) {
                databaseBean = (IStorable) ClassBuilder.build(pClass);
                PersistensHelper.readResultSet(databaseBean, rs);
                retList.add(databaseBean);
            }
        }
        finally {
            con.close();
        }
        return retList;
    }
}
