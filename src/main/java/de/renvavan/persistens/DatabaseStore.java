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
     * Bei cache=true kommt die Liste aus dem DatabaseCache, solange er sie zum Select-Statement hält;
     * sonst werden die gelesenen Beans und die Liste dort abgelegt.
     */
    public List getList(Class pClass) throws Exception {
        IStorable databaseBean = (IStorable) ClassBuilder.build(pClass);
        String selectStr = "SELECT " + PersistensHelper.getSelectFieldsStr(pClass)
            + " FROM " + PersistensHelper.getTableName(pClass);
        boolean isCacheUse = PersistensHelper.cacheUse(pClass);
        if (isCacheUse) {
            List cachedList = DatabaseCache.getForWhereStr(selectStr);
            if (cachedList != null) {
                return cachedList;
            }
        }
        ArrayList retList = new ArrayList();
        Connection con = DbConnectionFactory.makeDBConnection(PersistensHelper.getDbName(databaseBean));
        try {
            ResultSet rs = con.createStatement().executeQuery(selectStr);
            while (rs.next()) {
                databaseBean = (IStorable) ClassBuilder.build(pClass);
                PersistensHelper.readResultSet(databaseBean, rs);
                if (isCacheUse) {
                    DatabaseCache.put(databaseBean);
                }
                retList.add(databaseBean);
            }
        }
        finally {
            con.close();
        }
        if (isCacheUse) {
            DatabaseCache.putForWhereStr(retList, selectStr);
        }
        return retList;
    }
}
