package de.renvavan.persistens;

import de.renvavan.util.StringUtil;

import java.sql.Timestamp;
import java.util.Date;

public class SqlUtil
{
  private SqlUtil()
  {
  }

  /**
   * Den String Sarchvalue in Hochkommas setzen. Dazu die vor und nachstehenden
   * Jokeren setzen.
   * @param preWhereKlausel Eine evtl. schon existente Zeichenkette.
   * @param fieldName  Der Feld-Name. Wenn mehrere Felder abgesucht werden
   *        sollen, muss dieses mit runden Klammern und OR abgegrenzt werden.
   * @param searchValue Der String, nach dem gesucht wird.
   * @param preJoker Vorne ein % anhaengen.
   * @param postJoker hinten ein % anhaengen.
   * @param caseSensitive Den String inclusive Groß-kleinschreibung zu suchen. 
   * @param exact Suchen nach exact diesem Wert.
   */
  public static StringBuffer appendAndWhereKlausel(StringBuffer preWhereKlausel, 
    String fieldName, String searchValue, boolean exact, boolean caseSensitive, 
    boolean preJoker, boolean postJoker)
  {
    return appendWhereKlausel("AND", preWhereKlausel, fieldName, 
      searchValue, exact, caseSensitive, preJoker, postJoker);
  }

  /**
   * Den Wert searchValue als Vergleich mit dem Feld anhaengen.
   * @param preWhereKlausel Eine evtl. schon existente Zeichenkette.
   * @param fieldName  Der Feld-Name.
   * @param searchValue Der Wert, nach dem gesucht wird.
   */
  public static StringBuffer appendAndWhereKlausel(StringBuffer preWhereKlausel, 
    String fieldName, Number searchValue)
  {
    return appendWhereKlausel("AND", preWhereKlausel, fieldName, searchValue);
  }

  /**
   * Den Wert iValue mit dem Operator als Vergleich anhaengen.
   * @param preWhereKlausel Eine evtl. schon existente Zeichenkette.
   * @param fieldName  Der Feld-Name.
   * @param strOperator  Ein Operator =, LIKE etc.
   * @param iValue  Ein Wert zum Vergleich.
   */
  public static StringBuffer appendAndWhereKlausel(StringBuffer preWhereKlausel, 
    String fieldName, String strOperator, int iValue)
  {
    return appendWhereKlausel("AND", preWhereKlausel, fieldName, strOperator, iValue);
  }

  /**
   * Den String Sarchvalue in Hochkommas setzen.
   * @param preWhereKlausel Eine evtl. schon existente Zeichenkette.
   * @param fieldName  Der Feld-Name.
   * @param searchValue Der String, nach dem gesucht wird.
   * @param preJoker Vorne ein % anhaengen.
   * @param postJoker hinten ein % anhaengen.
   * @param caseSensitive Den String inclusive Groß-kleinschreibung zu suchen. 
   * @param exact Suchen nach exact diesem Wert.
   */
  public static StringBuffer appendOrWhereKlausel(StringBuffer preWhereKlausel, 
    String fieldName, String searchValue, boolean exact, boolean caseSensitive,
    boolean preJoker, boolean postJoker)
  {
    return appendWhereKlausel("OR", preWhereKlausel, fieldName, 
      searchValue, exact, caseSensitive, preJoker, postJoker);
  }

  /**
   * Den Wert searchValue als Vergleich mit dem Feld anhaengen.
   * @param preWhereKlausel Eine evtl. schon existente Zeichenkette.
   * @param fieldName  Der Feld-Name.
   * @param searchValue Der Wert, nach dem gesucht wird.
   */
  public static StringBuffer appendOrWhereKlausel(StringBuffer preWhereKlausel, 
    String fieldName, Number searchValue)
  {
    return appendWhereKlausel("OR", preWhereKlausel, fieldName, searchValue);
  }

  /**
   * Den Wert iValue mit dem Operator als Vergleich anhaengen.
   * @param preWhereKlausel Eine evtl. schon existente Zeichenkette.
   * @param fieldName  Der Feld-Name.
   * @param strOperator  Ein Operator =, LIKE etc.
   * @param iValue  Ein Wert zum Vergleich.
   */
  public static StringBuffer appendOrWhereKlausel(StringBuffer preWhereKlausel, 
    String fieldName, String strOperator, int iValue)
  {
    return appendWhereKlausel("OR", preWhereKlausel, fieldName, strOperator, iValue);
  }

  /**
   * Den String Sarchvalue in Hochkommas setzen.
   * @param pStrOperator Ein Operator zwischen 2 Feldern. z.B.: AND, OR.
   * @param preWhereKlausel Eine evtl. schon existente Zeichenkette.
   * @param fieldName  Der Feld-Name.
   * @param searchValue Der String, nach dem gesucht wird.
   * @param preJoker Vorne ein % anhaengen.
   * @param postJoker hinten ein % anhaengen.
   * @param caseSensitive Den String inclusive Groß-kleinschreibung zu suchen. 
   * @param exact Suchen nach exact diesem Wert.
   */
  public static StringBuffer appendWhereKlausel(
    String pStrOperator, StringBuffer preWhereKlausel,
    String fieldName, String searchValue, boolean exact, boolean caseSensitive,
    boolean preJoker, boolean postJoker)
  {
    if(!StringUtil.empty(searchValue))
    {
	  preWhereKlausel = concatWithOperator(preWhereKlausel, pStrOperator);
      if(exact)
      {
        if(caseSensitive)
        {
          preWhereKlausel.append(fieldName + "='");
          preWhereKlausel.append(
            StringUtil.stripHochKomma(searchValue));
        	preWhereKlausel.append("'");
        }
        else
        {
          preWhereKlausel.append("LOWER(" + fieldName + ")='");
          preWhereKlausel.append(
            StringUtil.stripHochKomma(searchValue).toLowerCase());
        	preWhereKlausel.append("'");
          
        }
      }
      else
      {
        if(caseSensitive)
        {
          preWhereKlausel.append(fieldName + " LIKE '");
          if(preJoker) preWhereKlausel.append("%");
          preWhereKlausel.append(
            StringUtil.stripHochKomma(searchValue));
        }
        else
        {
          preWhereKlausel.append("LOWER(" + fieldName + ") LIKE '");
          if(preJoker) preWhereKlausel.append("%");
          preWhereKlausel.append(
            StringUtil.stripHochKomma(searchValue).toLowerCase());
          
        }
        if(postJoker) preWhereKlausel.append("%");
        preWhereKlausel.append("'");
      }
    }
    return preWhereKlausel;
  }

  /**
   * Den Wert searchValue als Vergleich mit dem Feld anhaengen.
   * @param pStrOperator Ein Operator zwischen 2 Feldern. z.B.: AND, OR.
   * @param preWhereKlausel Eine evtl. schon existente Zeichenkette.
   * @param fieldName  Der Feld-Name.
   * @param searchValue Der Wert, nach dem gesucht wird.
   */
  public static StringBuffer appendWhereKlausel(String pStrOperator, 
    StringBuffer preWhereKlausel, String fieldName, Number searchValue)
  {
    if(searchValue != null)
	{
      preWhereKlausel = concatWithOperator(preWhereKlausel, pStrOperator);
      preWhereKlausel.append(fieldName +"=");
      preWhereKlausel.append(searchValue);
    }
    return preWhereKlausel;
  }

  /**
   * Den Wert iValue mit dem Operator als Vergleich anhaengen.
   * @param pStrOperator Ein Operator zwischen 2 Feldern. z.B.: AND, OR.
   * @param preWhereKlausel Eine evtl. schon existente Zeichenkette.
   * @param fieldName  Der Feld-Name.
   * @param strOperator  Ein Operator =, LIKE etc.
   * @param iValue  Ein Wert zum Vergleich.
   */
  public static StringBuffer appendWhereKlausel(String pStrOperator, 
    StringBuffer preWhereKlausel, String fieldName, String strOperator, int iValue)
  {
	preWhereKlausel = concatWithOperator(preWhereKlausel, pStrOperator);
    preWhereKlausel.append(fieldName);
	preWhereKlausel.append(strOperator);
	preWhereKlausel.append("" + iValue);
    return preWhereKlausel;
  }

  public static StringBuffer concatWithOperator(StringBuffer preWhereKlausel,
    String pStrOperator)
  {
    if(preWhereKlausel == null)
    {
      preWhereKlausel = new StringBuffer();
    }

    if(!StringUtil.empty(preWhereKlausel))
    {
      preWhereKlausel.append(" " + pStrOperator + " ");
    }
  	return preWhereKlausel;
  }


  /**
   * Eine Klausel für ein Update-Statement
   * @param newValue Kann dann auch null sein.
   */
  public static StringBuffer appendUpdateSetKlausel(StringBuffer preUpdateSetKlausel,
    String fieldName, String newValue)
  {
    if(newValue == null)
    {
      newValue = "";
    }

    if(preUpdateSetKlausel == null)
    {
      preUpdateSetKlausel = new StringBuffer();
    }

    if(!StringUtil.empty(preUpdateSetKlausel))
    {
      preUpdateSetKlausel.append(", ");
    }

    preUpdateSetKlausel.append(fieldName);
    preUpdateSetKlausel.append("=");
  	preUpdateSetKlausel.append("'");
  	preUpdateSetKlausel.append(
      StringUtil.stripHochKomma(newValue));
	preUpdateSetKlausel.append("'");

    return preUpdateSetKlausel;
  }

  /**
   * Den Wert newValue als SQL-Wert setzen.
   * @param preUpdateSetKlausel Eine evtl. schon existente Zeichenkette.
   * @param fieldName  Der Feld-Name.
   * @param newValue kann dann z.B. ein String, TimeStamp, oder ein 
   * anderes Objekt sein, das dann per Objekt.toString() dargestellt 
   * wird.
   */
  public static StringBuffer appendUpdateSetKlausel(StringBuffer preUpdateSetKlausel,
    String fieldName, Object newValue)
  {

    if(preUpdateSetKlausel == null)
    {
      preUpdateSetKlausel = new StringBuffer();
    }

    if(!StringUtil.empty(preUpdateSetKlausel))
    {
      preUpdateSetKlausel.append(", ");
    }

    preUpdateSetKlausel.append(fieldName);
    preUpdateSetKlausel.append("=");
  	preUpdateSetKlausel.append(objectToSqlString(newValue));

    return preUpdateSetKlausel;
  }

  /**
   * Dieser Convenience-Methode schreibt einen Feldnamen und einen Wert in die
   * Klausel zu einem Insert-Statement. Fehlt das Array oder hat es nicht genau
   * zwei Elemente, wird ein neues angelegt.
   */
  public static StringBuffer[] appendInsertKlausel(StringBuffer[] preInsertKlausel,
    String fieldName, Object newValue)
  {
    if(preInsertKlausel == null)
    {
      preInsertKlausel = new StringBuffer[2];
      preInsertKlausel[0] = new StringBuffer();
      preInsertKlausel[1] = new StringBuffer();
    }
	if(preInsertKlausel.length != 2)
	{
      preInsertKlausel = new StringBuffer[2];
	  preInsertKlausel[0] = new StringBuffer();
	  preInsertKlausel[1] = new StringBuffer();
	}
	  
    if(preInsertKlausel[0] == null) preInsertKlausel[0] = new StringBuffer();
    if(preInsertKlausel[1] == null) preInsertKlausel[1] = new StringBuffer();
    
	if(!StringUtil.empty(preInsertKlausel[0]))
    {
      preInsertKlausel[0].append(", ");
    }
    preInsertKlausel[0].append(fieldName);


    if(!StringUtil.empty(preInsertKlausel[1]))
    {
      preInsertKlausel[1].append(", ");
    }
  	preInsertKlausel[1].append(objectToSqlString(newValue));

    return preInsertKlausel;
  }

  public static StringBuffer completeInsertKlausel(StringBuffer[] preInsertKlausel)
  {
    if(preInsertKlausel == null)
    {
      preInsertKlausel = new StringBuffer[2];
      preInsertKlausel[0] = new StringBuffer();
      preInsertKlausel[1] = new StringBuffer();
    }
	if(preInsertKlausel.length != 2)
	{
      preInsertKlausel = new StringBuffer[2];
	  preInsertKlausel[0] = new StringBuffer();
	  preInsertKlausel[1] = new StringBuffer();
	}
	  
    if(preInsertKlausel[0] == null) preInsertKlausel[0] = new StringBuffer();
    if(preInsertKlausel[1] == null) preInsertKlausel[1] = new StringBuffer();
    
    StringBuffer retStrBuff = new StringBuffer();
    retStrBuff.append(" (");
	retStrBuff.append(preInsertKlausel[0]);
	retStrBuff.append(") VALUES (");
	retStrBuff.append(preInsertKlausel[1]);
	retStrBuff.append(")");
    return retStrBuff;
  }
  
  /**
   * Aus einem Objekt wird ein Wert in Hochkommas gerendert.
   * Oder null, oder ein Datum.
   */
  private static String objectToSqlString(Object valueObject)
  {
    String retString = null;
	
    if(valueObject instanceof String)
    {
      retString = "'"+StringUtil.stripHochKomma((String)valueObject)+"'";
    }
    else if(valueObject instanceof Timestamp)
    {
      retString = "'"+StringUtil.toDB2TimestampStr((Timestamp)valueObject)+"'";
    }
    else if(valueObject instanceof Date)
    {
      java.sql.Date sqlDate = new java.sql.Date(((Date)valueObject).getTime());
      String datString = sqlDate.toString();
      retString = "'"+StringUtil.stripHochKomma(datString)+"'";
    }
    else if(valueObject instanceof Boolean)
    {
  	  boolean bValue = ((Boolean)valueObject).booleanValue();
  	  retString = bValue ? "1" : "-1";
    }
    else
    {
      retString = valueObject+"";
    }
    return retString;
    
  }  
  
  /**
   * Begrenzt das Ergebnis auf eine Zeile.
   */
  public static StringBuffer appendSingleRowClause(StringBuffer pStrBuff)
  {
    return pStrBuff.append(" FETCH FIRST ROW ONLY");
  }

  public static class CurrentTimeStampJoker
  {
    public String toString()
    {
      return "CURRENT TIMESTAMP";
    }
  }
  
  /** Um dieses zu reusen, statt es dauernt neu zu instanzieren.
   */
  public static final CurrentTimeStampJoker CURRENT_TIMESTAMP_JOKER =
      new CurrentTimeStampJoker() ;
  
}
