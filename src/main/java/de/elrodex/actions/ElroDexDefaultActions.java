/*
 * Supplies static request actions that share one signature (an index from the caller, the request,
 * the response and a CncContext) and work mainly on HttpSession attributes. List actions read or
 * replace the ArrayList under CNC_LIST_KEY, so add, ins, del, mvup and mvdn need a list already
 * stored, for example by setListeInSession, getSortList or copyNodes. The expression actions share
 * one StandaloneRuntimeEnvironment per session through getOrCreateRuntEnv, so variables set by
 * setArrListMap stay visible to later evaluations. Results go back to the user through CncUtil
 * info, warning and error messages.
 */
package de.elrodex.actions;

import de.renvavan.CncContext;
import de.renvavan.expression.Expression;
import de.renvavan.expression.StandaloneRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.util.OutPrintStream;
import de.renvavan.expression.util.TimeOut;
import de.renvavan.implicit.TreeActions;
import de.renvavan.treecontrol.TreeNode;
import de.renvavan.util.ArrayListUtil;
import de.renvavan.util.BrowseControl;
import de.renvavan.util.CncUtil;
import de.renvavan.util.Log;
import de.renvavan.util.StringUtil;
import de.elrodex.formbeans.ListeActionFormBean;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Statische Demo-Aktionen für Listen, Anmeldung, Ausdrücke und Bäume.
 */
public final class ElroDexDefaultActions
{
  public static String listElementToForm( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    // iPaIndex selects which entry of the session list is copied into the form for editing;
    // CncUtil does the copying.
    Log.debug( "listElementToForm iPaIndex " + iPaIndex );
    // Listenelement zum Editieren in die Session übernehmen
    CncUtil.setListElementToForm( request, iPaIndex );
    return "";
  }

  public static String addFormToList( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    // CncUtil performs the whole merge of the current form back into the session list; this method
    // adds only the uniform action signature.
    CncUtil.addFormToList( request );
    return "";
  }

  public static String goLastPage( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    // The four paging actions forward the session to the matching BrowseControl call, and
    // getSession(true) creates a session if none exists yet.
    BrowseControl.staticGoLast( request.getSession( true ) );
    return "";
  }

  public static String goFirstPage( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    BrowseControl.staticGoFirst( request.getSession( true ) );
    return "";
  }

  public static String goPrevPage( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    BrowseControl.staticGoPrev( request.getSession( true ) );
    return "";
  }

  public static String goNextPage( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    BrowseControl.staticGoNext( request.getSession( true ) );
    return "";
  }

  public static Object deleFormListElement( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    HttpSession session = request.getSession( true );
    // The form is looked up in the list with indexOf, which compares by equals, so only the first
    // matching element is removed.
    ArrayList arrList = (ArrayList) session.getAttribute( "CNC_LIST_KEY" );
    Object formObject = session.getAttribute( "CNC_FORM_KEY" );
    boolean bOk = false;
    if( arrList != null )
    {
      int iIndex = arrList.indexOf( formObject );
      if( iIndex >= 0 )
      {
        arrList.remove( iIndex );
        CncUtil.setInfoMessage( session, "Objekt gelöscht" );
        bOk = true;
      }
    }
    // bOk stays false both when no list is stored and when the form is not in it, and both cases
    // report the same error.
    if( !bOk )
    {
      CncUtil.setErrMessage( session, "Löschen fehlgeschlagen" );
    }
    return "";
  }

  public static String clearSession( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    HttpSession session = request.getSession( true );
    String s;
    Enumeration en;
    // Each pass takes a fresh enumeration and removes at most one attribute, so the session is
    // never changed while an enumeration taken before the change is still being read.
    do {
      // Alle Attribute außer den geschützten nacheinander entfernen
      en = session.getAttributeNames();
      s = null;
      while( en.hasMoreElements() )
      {
        s = (String) en.nextElement();
        // These five names survive the cleanup, which keeps the login marker, the framework status
        // and the pending messages.
        if(    "USER".equals( s )
            || "CNC_STATUS".equals( s )
            || "CNC_SINGLE_STEP_DEBUG".equals( s )
            || "CNC_FLOWSTACK_KEY".equals( s )
            || "CNC_MESSAGE_KEY".equals( s ) )
        {
          // Resetting s means a pass that only meets protected names removes nothing, and because
          // that enumeration is then exhausted the do-while ends.
          s = null;
        }
        else
        {
          break;
        }
      }
      if( s != null ){ session.removeAttribute( s );}
    } while( en.hasMoreElements() );
    return "";
  }

  public static String logon( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
      String strUserId = request.getParameter("userId");
      String strPassword = request.getParameter("password");
      HttpSession session = request.getSession( true );
      // A String under USER means the session is already logged on, and no parameter is then
      // looked at.
      if( session.getAttribute("USER") instanceof String )
      {
      }
      else if( strUserId != null && strPassword != null )
      {
          // The checks run in this order, so with both fields empty only the user-id warning
          // appears.
          if( StringUtil.empty( strUserId ) )
          {
              CncUtil.setWarnMessage( session, "User-Id unbekannt" );
          }
          else if( StringUtil.empty( strPassword ) )
          {
              CncUtil.setWarnMessage( session, "Passwort falsch" );
          }
          else
          {
              // alles OK, Objekt USER in die Session legen
              Log.debug( "USER-Objekt in Session legen" );
              // The login marker is the literal string USER, which is what the instanceof String
              // test above looks for on later requests.
              session.setAttribute( "USER", "USER" );
              Log.debug( "" + session.getAttribute( "USER" ) );
          }
      }
      else
      {
          CncUtil.setInfoMessage( session, "Bitte User-Id und Passwort eingeben" );
      }
      return "";
  }

  public static String suchen( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    String suchStr = request.getParameter( "wahl" );
    Log.debug( "wahl=" + suchStr );
    // The text of parameter wahl is turned into an int by StringUtil and stored boxed under
    // such_treffer for the view.
    int suchInt = StringUtil.str2int( suchStr );
    suchStr = suchInt + "";
    HttpSession session = request.getSession( true );
    session.setAttribute( "such_treffer", new Integer( suchInt ) );
    return "";
  }

  /**
   * Liste mit vier Einträgen in der Session anlegen
   */
  public static String setListeInSession( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    // Liste
    ArrayList arrList = new ArrayList();
    // Builds four beans whose txt values are 1 to 4, replacing any list already stored under
    // CNC_LIST_KEY.
    for( int i = 0; i < 4; i++ )
    {
      ListeActionFormBean listeActionFormBean = new ListeActionFormBean();
      listeActionFormBean.setTxt( (i + 1) + "" );
      arrList.add( listeActionFormBean );
    }
    // Liste in der Session ablegen
    HttpSession session = request.getSession();
    session.setAttribute( "CNC_LIST_KEY", arrList );
    return "";
  }

  public static String add( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    ArrayList arrList = (ArrayList) request.getSession( true ).getAttribute( "CNC_LIST_KEY" );
    // Listeeneintrag hinzufügen
    ListeActionFormBean listeActionFormBean = new ListeActionFormBean();
    // The new bean is appended with its default values; without a stored list the cast yields null
    // and add throws a NullPointerException.
    arrList.add( listeActionFormBean );
    return "";
  }

  public static String ins( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    ArrayList arrList = (ArrayList) request.getSession( true ).getAttribute( "CNC_LIST_KEY" );
    // Listeeneintrag an der Position einfügen
    ListeActionFormBean listeActionFormBean = new ListeActionFormBean();
    // ArrayList.add(index, element) shifts later entries down, and it accepts an index from 0 up
    // to the list size; a larger index throws IndexOutOfBoundsException.
    arrList.add( iPaIndex, listeActionFormBean );
    return "";
  }

  public static String del( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    ArrayList arrList = (ArrayList) request.getSession( true ).getAttribute( "CNC_LIST_KEY" );
    // Listeeneintrag löschen
    arrList.remove( iPaIndex );
    return "";
  }

  public static String mvup( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    // Listeneintrag nach oben rücken
    ArrayList arrList = (ArrayList) request.getSession( true ).getAttribute( "CNC_LIST_KEY" );
    // The bounds handling of the move at the list ends is left to ArrayListUtil.moveUp, and the
    // same applies to moveDn below.
    ArrayListUtil.moveUp( arrList, iPaIndex );
    return "";
  }

  public static String mvdn( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    ArrayList arrList = (ArrayList) request.getSession( true ).getAttribute( "CNC_LIST_KEY" );
    // Listeeneintrag nach unten rücken
    ArrayListUtil.moveDn( arrList, iPaIndex );
    return "";
  }

  public static String save( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    HttpSession session = request.getSession( true );
    // The edited list is only discarded from the session here; nothing is written anywhere else.
    session.removeAttribute( "CNC_LIST_KEY" );
    return "";
  }

  /**
   * Liste mit den Zahlen 0 bis 9 in der Session anlegen
   */
  public static String getSortList( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    ArrayList arrList = new ArrayList();
    // The bound is inclusive, so the list holds ten Integers, 0 through 9.
    for( int i = 0; i <= 9; i++ )
    {
      arrList.add( new Integer( i ) );
    }
    HttpSession session = request.getSession( true );
    session.setAttribute( "CNC_LIST_KEY", arrList );
    return "";
  }

  /**
   * Ausdruck aus dem Request auswerten, Ausgabe und Ergebnis als Meldung setzen
   */
  public static String expression( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    HttpSession session = request.getSession( true );
    // The old result is cleared first so that a failing evaluation leaves no stale expressionValue
    // in the session.
    session.removeAttribute( "expressionValue" );
    try
    {
      String expressionStr = request.getParameter( "expression" );
      if( expressionStr != null )
      {
        // The HTML-encoded text is kept so the page can show the expression again; the raw text is
        // what gets evaluated.
        session.setAttribute( "expression", StringUtil.encodeHtml( expressionStr ) );
      }
      StandaloneRuntimeEnvironment runEnv = getOrCreateRuntEnv( session );
      Object objEval = null;
      ByteArrayOutputStream barStream = new ByteArrayOutputStream();
      // Output written by the expression through OutPrintStream goes into barStream, which is
      // shown as the first info message afterwards.
      OutPrintStream.setOut( new PrintStream( barStream ) );
      TimeOut.setStart( new Date().getTime() );
      try
      {
        // Together with the start time set just before, this gives the evaluation a limit of 30000
        // milliseconds.
        TimeOut.setMaxTime( 30000L );
        objEval = Expression.parseStrict( expressionStr, 0, 0 ).eval( runEnv );
      }
      finally
      {
        // The finally block closes and resets the redirected output even when parsing or
        // evaluation throws, so later code does not write into this request's buffer.
        OutPrintStream.getOut().close();
        OutPrintStream.setOut( null );
      }
      CncUtil.setInfoMessage( session, "<pre>" + StringUtil.encodeBreakToTag( StringUtil.encodeHtml( barStream.toString() ) ) + "</pre>" );
      // The result is shown through string concatenation, so a null result appears as Ergibt:
      // null.
      CncUtil.setInfoMessage( session, StringUtil.encodeBreakToTag( StringUtil.encodeHtml( "Ergibt: " + objEval ) ) );
      if( objEval == null )
      {
        session.removeAttribute( "expressionValue" );
      }
      else
      {
        session.setAttribute( "expressionValue", objEval );
      }
    }
    catch( Exception exc )
    {
      String excMsg = exc.getMessage();
      // A null exception message is passed on as null instead of being encoded.
      CncUtil.setErrMessage( session, "<pre>" + StringUtil.encodeBreakToTag( excMsg == null ? null : StringUtil.encodeHtml( excMsg ) ) + "</pre>" );
    }
    return null;
  }

  /**
   * Variable "arrListMap" (Array mit Liste mit Map) in der Laufzeitumgebung setzen
   */
  public static String setArrListMap( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    HttpSession session = request.getSession( true );
    try
    {
      StandaloneRuntimeEnvironment runEnv = getOrCreateRuntEnv( session );
      // The variable holds a one-element array whose element is a list containing one map that
      // maps A to A, giving expressions a nested structure to navigate.
      Object[] objArr = new Object[1];
      ArrayList arrList = new ArrayList();
      objArr[0] = arrList;
      HashMap hashMap = new HashMap();
      arrList.add( hashMap );
      hashMap.put( "A", "A" );
      // The variable lands in the session's shared environment, so the expression action can read
      // arrListMap later in the same session.
      runEnv.setVariable( "arrListMap", objArr );
    }
    catch( Exception exc )
    {
      CncUtil.setErrMessage( session, "<pre>" + StringUtil.encodeBreakToTag( exc.getMessage() ) + "</pre>" );
    }
    return null;
  }

  private static StandaloneRuntimeEnvironment getOrCreateRuntEnv( HttpSession session )
      throws ExpressionEvaluationException
  {
    // The environment is created once per session and cached under expressionRuntimeEnvironment,
    // so variables assigned by evaluated expressions persist between requests.
    StandaloneRuntimeEnvironment runEnv = (StandaloneRuntimeEnvironment) session.getAttribute( "expressionRuntimeEnvironment" );
    if( runEnv == null )
    {
      runEnv = new StandaloneRuntimeEnvironment();
      // Initial variables are var1 and var2 as BigDecimal 1 and 2, which the double constructor
      // represents exactly, and arr1 as five strings, str0 to str4.
      runEnv.setVariable( "var1", new BigDecimal( 1.0 ) );
      runEnv.setVariable( "var2", new BigDecimal( 2.0 ) );
      runEnv.setVariable( "arr1", new String[]
      {
          "str0", "str1", "str2", "str3", "str4"
      } );
      session.setAttribute( "expressionRuntimeEnvironment", runEnv );
    }
    return runEnv;
  }


  public static Object createTree( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    request.getSession( true );
    TreeNode root = new TreeNode( "Node /" );
    // Four nested loops of eight give 8 + 64 + 512 + 4096 = 4680 nodes under the root; each label
    // lists its loop indices, for example Node 3 5 1 7.
    for( int i1 = 0; i1 < 8; i1++ )
    {
      TreeNode sub1Node = new TreeNode( "Node " + i1 );
      root.add( sub1Node );
      for( int i2 = 0; i2 < 8; i2++ )
      {
        TreeNode sub2Node = new TreeNode( "Node " + i1 + " " + i2 );
        sub1Node.add( sub2Node );
        for( int i3 = 0; i3 < 8; i3++ )
        {
          TreeNode sub3Node = new TreeNode( "Node " + i1 + " " + i2 + " " + i3 );
          sub2Node.add( sub3Node );
          for( int i4 = 0; i4 < 8; i4++ )
          {
            TreeNode sub4Node = new TreeNode( "Node " + i1 + " " + i2 + " " + i3 + " " + i4 );
            sub3Node.add( sub4Node );
          }
        }
      }
    }
    return root;
  }

  /**
   * Gewählten Baumknoten als Formular und seine Knotenliste als Liste in die Session legen
   */
  public static Object copyNodes( int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext )
  {
    String pathStr = request.getParameter( "elemPath" );
    HttpSession session = request.getSession();
    TreeNode root = (TreeNode) session.getAttribute( "CNC_TREE_KEY" );
    // The node is looked up in the tree stored under CNC_TREE_KEY by the path in parameter
    // elemPath; getSession() without true returns null when no session exists.
    TreeNode node = TreeActions.getSubNode( root, pathStr );
    // Formular initialisieren
    session.setAttribute( "CNC_FORM_KEY", node );
    // The form holds the chosen node itself and the list holds its node list, so both show the
    // same part of the tree.
    ArrayList list = node.getNodeList();
    // Liste in der Session initialisieren
    session.setAttribute( "CNC_LIST_KEY", list );
    return null;
  }
}
