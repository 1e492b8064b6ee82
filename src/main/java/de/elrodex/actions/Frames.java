/*
 * Fills the session list under CNC_LIST_KEY with ten generated customer or supplier beans,
 * replacing whatever list was there, for pages that display it. Both loaders build their data the
 * same way from the loop index, and save only reports an error message without storing anything.
 */
package de.elrodex.actions;

import de.renvavan.CncContext;
import de.renvavan.util.CncUtil;
import de.elrodex.formbeans.KundeFormBean;
import de.elrodex.formbeans.LieferantFormBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Statische Demo-Aktionen für Kunden und Lieferanten; alle Methoden geben null zurück.
 */
@SuppressWarnings( "unused" )
public final class Frames
{
  public static String loadKunden( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    // The list is new on each call, so loading again discards edits made to the previous list.
    ArrayList arrList = new ArrayList();
    // Beans vom Typ Kunde
    for( int i = 0; i < 10; i++ )
    {
       KundeFormBean kunde = new KundeFormBean();
       kunde.setNachName( "Kunde" + i );
       kunde.setVorName( "Vorname" + i );
       kunde.setStrasseNr( "Strasse " + i );
       // Appending the index to four zeros gives five-character postcodes, for example 00003 for i
       // = 3.
       kunde.setPlz( "0000" + i );
       kunde.setOrt( "Ort " + i );
       arrList.add( kunde );
    }
    // Liste mit Kundenbeans in der Session initialisieren
    HttpSession session = request.getSession( true );
    session.setAttribute( "CNC_LIST_KEY", arrList  );
    return null;
  }

  public static String loadLieferanten( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    ArrayList arrList = new ArrayList();
    // Beans vom Typ Lieferant
    for( int i = 0; i < 10; i++ )
    {
       LieferantFormBean lieferant = new LieferantFormBean();
       // Supplier beans get the same generated fields as customers, with Lieferant in place of
       // Kunde in the surname.
       lieferant.setNachName( "Lieferant" + i );
       lieferant.setVorName( "Vorname" + i );
       lieferant.setStrasseNr( "Strasse " + i );
       lieferant.setPlz( "0000" + i );
       lieferant.setOrt( "Ort " + i );
       arrList.add( lieferant );
    }
    // Liste mit Lieferantenbeans in der Session initialisieren
    HttpSession session = request.getSession( true );
    session.setAttribute( "CNC_LIST_KEY", arrList  );
    return null;
  }

  public static String save( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
     // Only an error message is set on the request; no bean from the session list is read or
     // stored.
     CncUtil.setErrMessage( request, "Speichern in dieser Demoversion nicht möglich" );
     return null;
  }

}
