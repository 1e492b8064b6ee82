/*
 * Puts four generated share beans into the session list under CNC_LIST_KEY for the table page,
 * replacing the previous list. save changes no data and only sets an error message.
 */
package de.elrodex.actions;

import de.renvavan.CncContext;
import de.renvavan.util.CncUtil;
import de.priredor.formbeans.AktieFormBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Statische Demo-Aktionen für die Aktientabelle; alle Methoden geben null zurück.
 */
@SuppressWarnings( "unused" )
public final class JspSpreadsheet
{
  public static String load( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    ArrayList arrList = new ArrayList();
    // Beans vom Typ Aktie
    for( int i = 0; i < 4; i++ )
    {
       AktieFormBean aktie = new AktieFormBean();
       // Name, price and count all come from i + 1, so the rows run from Aktie 1 with 1 and 1 up
       // to Aktie 4 with 4 and 4.
       aktie.setName( "Aktie " + (i+1) );
       aktie.setPreis( i+1 );
       aktie.setAnzahl( i+1 );
       arrList.add( aktie );
    }
    // Liste mit Aktienbeans in der Session initialisieren
    HttpSession session = request.getSession( true );
    session.setAttribute( "CNC_LIST_KEY", arrList  );
    return null;
  }

  public static String save( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
     // Saving is refused with an error message on the request and the list is left as it is.
     CncUtil.setErrMessage( request, "Speichern in dieser Demoversion nicht möglich" );
     return null;
  }
}
