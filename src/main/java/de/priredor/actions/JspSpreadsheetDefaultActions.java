/*
 * Static request actions for a spreadsheet-style list page, each taking the same index, request,
 * response and context arguments and returning a string. Most of them work on session state: the
 * list under CNC_LIST_KEY, the current form object under CNC_FORM_KEY, paging held by
 * BrowseControl, and user messages set through CncUtil. The list must be put in the session first,
 * by load with four sample beans or by getSortList with ten integers, before add, ins, del, mvup
 * or mvdn can use it. The expression action evaluates submitted text against a runtime environment
 * cached in the session and reports the captured output and the result as messages.
 */
package de.priredor.actions;

import de.renvavan.CncContext;
import de.renvavan.expression.Expression;
import de.renvavan.expression.StandaloneRuntimeEnvironment;
import de.renvavan.expression.util.OutPrintStream;
import de.renvavan.expression.util.TimeOut;
import de.renvavan.util.ArrayListUtil;
import de.renvavan.util.BrowseControl;
import de.renvavan.util.CncUtil;
import de.renvavan.util.Log;
import de.renvavan.util.StringUtil;
import de.priredor.formbeans.AktieFormBean;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
  * class JspSpreadsheetDefaultActions kapselt alle Default-Actions
  */
public final class JspSpreadsheetDefaultActions {

  public static String listElementToForm(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    // Logs the index before CncUtil takes over, so the chosen row can be traced in the log.
    Log.debug("listElementToForm iPaIndex " + iPaIndex);
    CncUtil.setListElementToForm(request, iPaIndex);
    return "";
  }

  public static String addFormToList(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    CncUtil.addFormToList(request);
    return "";
  }

  /**
   * Each paging action gets the session, creating it if absent, and runs the matching
   * BrowseControl step; the index argument is not used.
   */
  public static String goLastPage(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    BrowseControl.staticGoLast(request.getSession(true));
    return "";
  }

  public static String goFirstPage(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    BrowseControl.staticGoFirst(request.getSession(true));
    return "";
  }

  public static String goPrevPage(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    BrowseControl.staticGoPrev(request.getSession(true));
    return "";
  }

  public static String goNextPage(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    BrowseControl.staticGoNext(request.getSession(true));
    return "";
  }

  public static String deleFormListElement(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    HttpSession session = request.getSession(true);
    ArrayList arrList = (ArrayList)session.getAttribute("CNC_LIST_KEY");
    Object formObject = session.getAttribute("CNC_FORM_KEY");
    boolean bOk = false;
    if (arrList != null) {
      // ArrayList.indexOf compares with equals, and AktieFormBean does not override it, so for
      // such beans only the very instance held as the form object matches. Only the first match is
      // removed.
      int iIndex = arrList.indexOf(formObject);
      if (iIndex >= 0) {
        arrList.remove(iIndex);
        CncUtil.setMessage(session, "Objekt gelöscht");
        bOk = true;
      }
    }
    // The failure message covers both a missing list and a form object that is not in it.
    if (!bOk) {
      CncUtil.setMessage(session, "Löschen fehlgeschlagen");
    }
    return "";
  }

  public static String clearSession(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    HttpSession session = request.getSession(true);
    String s = null;
    Enumeration en = null;
    // removes one non-protected attribute per pass until none is left
    do {
      // The attribute names are fetched anew on each pass, and at most one attribute is removed
      // per pass.
      en = session.getAttributeNames();
      s = null;
      while (en.hasMoreElements()) {
        s = (String)en.nextElement();
        if (   "USER".equals(s)
            || "CNC_STATUS".equals(s)
            || "CNC_SINGLE_STEP_DEBUG".equals(s)
            || "CNC_FLOWSTACK_KEY".equals(s)
            || "CNC_MESSAGE_KEY".equals(s)
           ) {
          // Resetting s for a protected name means that a pass which meets only USER, CNC_STATUS,
          // CNC_SINGLE_STEP_DEBUG, CNC_FLOWSTACK_KEY or CNC_MESSAGE_KEY removes nothing.
          s = null;
        } else {
          break;
        }
      }
      if (s != null) {
        session.removeAttribute(s);
      }
    } while (en.hasMoreElements());
    return "";
  }

 public static String suchen(
   int iPaIndex, 
   HttpServletRequest request,
   HttpServletResponse response,
   CncContext cncContext)
  {
   int suchInt;
   String suchStr;

   suchStr = request.getParameter("wahl");
   Log.debug("wahl=" + suchStr);

   // The wahl parameter is converted by StringUtil.str2int, and that int is what ends up in the
   // session as such_treffer.
   suchInt = StringUtil.str2int(suchStr);

   suchStr = suchInt + "";

   HttpSession session = request.getSession(true);
   session.setAttribute("such_treffer", new Integer(suchInt));
   return "";
  }

  public static String load(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    ArrayList arrList = new ArrayList();
    de.priredor.formbeans.AktieFormBean aktie = null;
    // Builds four sample rows, one per pass: i = 0 gives "Aktie 1" with price 1.0 and count 1, and
    // i = 3 gives "Aktie 4" with price 4.0 and count 4.
    for (int i = 0; i < 4; i++) {
      aktie = new de.priredor.formbeans.AktieFormBean();
      aktie.setName("Aktie " + (i + 1));
      aktie.setPreis(i + 1);
      aktie.setAnzahl(i + 1);
      arrList.add(aktie);
    }
    HttpSession session = request.getSession(true);
    // Replaces any list already stored under this key, including one put there by getSortList.
    session.setAttribute("CNC_LIST_KEY", arrList);
    return null;
  }

  public static String add(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    ArrayList arrList = (ArrayList)request.getSession(true)
      .getAttribute("CNC_LIST_KEY");
    de.priredor.formbeans.AktieFormBean aktie = new de.priredor.formbeans.AktieFormBean();
    // Appends an empty bean at the end of the session list, which load or getSortList must already
    // have stored.
    arrList.add(aktie);
    return "";
  }

  public static String ins(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    ArrayList arrList = (ArrayList)request.getSession(true)
      .getAttribute("CNC_LIST_KEY");
    de.priredor.formbeans.AktieFormBean aktie = new de.priredor.formbeans.AktieFormBean();
    // ArrayList.add at an index shifts later rows down. An index equal to the size appends, and
    // one outside 0 to size throws IndexOutOfBoundsException.
    arrList.add(iPaIndex, aktie);
    return "";
  }

  public static String del(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    ArrayList arrList = (ArrayList)request.getSession(true)
      .getAttribute("CNC_LIST_KEY");
    // Removes the row at the index and shifts later rows up; ArrayList throws
    // IndexOutOfBoundsException for an index outside the list.
    arrList.remove(iPaIndex);
    return "";
  }

  public static String mvup(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    ArrayList arrList = (ArrayList)request.getSession(true)
      .getAttribute("CNC_LIST_KEY");
    ArrayListUtil.moveUp(arrList, iPaIndex);
    return "";
  }

  public static String mvdn(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    ArrayList arrList = (ArrayList)request.getSession(true)
      .getAttribute("CNC_LIST_KEY");
    ArrayListUtil.moveDn(arrList, iPaIndex);
    return "";
  }

  public static String save(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    // Only sets a notice, here on the request rather than the session, and stores nothing.
    CncUtil.setMessage(request, "Speichern in dieser Demoversion nicht möglich");
    return null;
  }

  public static String getSortList(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext)
  {
    ArrayList arrList = new ArrayList();
    // Fills the shared list key with the Integers 0 through 9, so list actions run after this one
    // work on integers instead of beans.
    for (int i = 0; i <= 9; i++) {
      arrList.add(new Integer(i));
    }
    HttpSession session = request.getSession(true);
    session.setAttribute("CNC_LIST_KEY", arrList);
    return "";
  }

  public static String expression(
    int iPaIndex, 
    HttpServletRequest request,
    HttpServletResponse response,
    CncContext cncContext
    )
  {
    HttpSession session = request.getSession(true);
    // Clearing the old value first means a failed evaluation leaves no stale result from an
    // earlier request.
    session.removeAttribute("expressionValue");
    try {
      String expressionStr = request.getParameter("expression");
      if (expressionStr != null) {
        // The HTML-encoded input is kept in the session for redisplay; a missing parameter leaves
        // the previous text in place.
        session.setAttribute("expression", StringUtil.encodeHtml(expressionStr));
      }

      StandaloneRuntimeEnvironment runEnv = 
        (StandaloneRuntimeEnvironment)session.getAttribute("expressionRuntimeEnvironment");
      // The environment is created with var1 = 1, var2 = 2 and a five-element string array only
      // once per session. Later requests reuse the same object, so its variables carry over
      // between evaluations.
      if (runEnv == null) {
        runEnv = new StandaloneRuntimeEnvironment();
        runEnv.setVariable("var1", new BigDecimal(1d));
        runEnv.setVariable("var2", new BigDecimal(2d));
        runEnv.setVariable(
        "arr1",
            new String[] {
              "str0",
              "str1",
              "str2",
              "str3",
              "str4"
            });
 
        session.setAttribute(
          "expressionRuntimeEnvironment",
          runEnv);
      }
      Object objEval = null;
 
      ByteArrayOutputStream barStream = new ByteArrayOutputStream();
      // Output from the expression is redirected into an in-memory buffer so it can be shown as a
      // message instead of going to the console.
      OutPrintStream.setOut(new PrintStream(barStream));
      TimeOut.setStart(new Date().getTime());
      try {
        // Sets a limit of 30000 ms, that is 30 seconds, measured from the start time recorded just
        // above.
        TimeOut.setMaxTime(30000L);

        objEval = Expression.parseStrict(
          expressionStr,
          0,
          0).eval(
            runEnv);
      } finally {
        // Runs whether or not parsing or evaluation throws, so the buffer stream is always closed
        // and the shared output reset to null.
        OutPrintStream.getOut().close();
        OutPrintStream.setOut(null);
      }

      // Captured output is HTML-encoded, its line breaks are turned into tags, and it is wrapped
      // in pre; this message is set only when evaluation succeeds.
      CncUtil.setMessage(
        session,
        "<pre>"
          + StringUtil.encodeBreakToTag(
            StringUtil.encodeHtml(barStream.toString()))
          + "</pre>");

      // A null result still produces a message, reading "Ergibt: null".
      CncUtil.setMessage(
        session,
        StringUtil.encodeBreakToTag(StringUtil.encodeHtml("Ergibt: " + objEval)));

      if (objEval == null) {
        session.removeAttribute("expressionValue");
      } else {
        session.setAttribute("expressionValue", objEval);
      }
    } catch (Exception exc) {
      // On any exception, including parse errors, only the exception message is shown, and output
      // captured before the failure is dropped.
      String excMessage = exc.getMessage();
      CncUtil.setMessage(
        session,
        "<pre>"
          + StringUtil.encodeBreakToTag(
            excMessage == null ? null : StringUtil.encodeHtml(excMessage))
          + "</pre>");

    }
    return "";
  }
 
}
