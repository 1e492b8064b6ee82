package de.renvavan.persistens;

import de.renvavan.util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * Diese Klasse holt sich einen Wert für den die Datenbank Tabellen Schlüssel.
 */
public class KeyGenerator
{
  
  //  Als key wird der Datenbank Name gesetzt. Im Value 
  // steht eine HashMap mit Tabellen Name -> KeyEntry
  private static HashMap dbMemoryKeyMap = new HashMap();
  
  
  /**
   * Liefert zurück, was in der nächsten Zeile anzulegen ist.
   * Dies wird auch für die Schlüssel verwendet.
   * @param pDbName Der Name des Katalogs.
   * @param pTableName Der Name der Datenbanktabelle.
   * @param pFldName Der Name des Datenbankfelds.
   */
  public static synchronized long getNextKey(String pDbName, String pTableName, String pFldName)
  {
    HashMap tblKeyHashMap = (HashMap)dbMemoryKeyMap.get(pDbName);
    if(tblKeyHashMap == null)
    {
      tblKeyHashMap = new HashMap();
      dbMemoryKeyMap.put(pDbName, tblKeyHashMap);
    }
      
    KeyEntry keyEntry = (KeyEntry)tblKeyHashMap.get(pTableName);
    if(keyEntry == null)
    {
      keyEntry = new KeyEntry();
      Long lastKeyObj = getMaxFromDbTable(pDbName, pTableName, pFldName);
      if(lastKeyObj != null)
      {
        keyEntry.lastKey = lastKeyObj.longValue();
      }
      tblKeyHashMap.put(pTableName, keyEntry);
    }
    return ++keyEntry.lastKey;
  }
  
  private static class KeyEntry
  {
    long lastKey = 0;
  }
  
  private static synchronized Long getMaxFromDbTable(String pDbName, String pTableName, String pFldName)
  {
    Log.debug("Keygenerator#getMaxFromDbTable");
    // 1. Verbindung holen
    Connection con = null;
    try
    {
      con = DbConnectionFactory.makeDBConnection(pDbName);

      StringBuffer selectBuff = new StringBuffer();
      selectBuff.append("SELECT MAX(");
      selectBuff.append(pFldName);
      selectBuff.append(") FROM ");
      selectBuff.append(pTableName);

      String selectStr = selectBuff.toString();
      Log.debug(selectStr);
      PreparedStatement myPreparedStatement =
  	    con.prepareStatement(selectStr);
      ResultSet rsltSet =
        myPreparedStatement.executeQuery();
      if (rsltSet == null || !rsltSet.next())
      {
        return null;
      }
      else
      {
        long maxKey = rsltSet.getLong(1);
        Log.debug("lastKey gelesen " + maxKey);
        if(rsltSet.wasNull())
        {
          return null;
        }
        return new Long(maxKey);
      }
    }
    catch (Exception e)
    {
      Log.fatal(e);
      throw new RuntimeException(e);
    }
    finally
    {
      if (con != null)
      {
        try
        {
          con.close();
        }
        catch (Exception e) {
          Log.fatal(e);
        }
      }
    }
  }

}
