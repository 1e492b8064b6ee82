/*
 * Configures the generic CncServlet for this application: the action package, the default action
 * class and the permission checks. Every check depends on whether the session holds a USER
 * attribute. Without it, the main procedure and the logon JSP are the only things allowed, and
 * getAlternateForward returns the logon JSP for every section.
 */
package de.elrodex.servlet;

import de.renvavan.CncServlet;

import javax.servlet.http.HttpServletRequest;

/**
 * Servlet der Anwendung ElroDex: Rechte hat, wer angemeldet ist (Session-Key USER aus logon);
 * ohne Anmeldung nur main (mit dem logon-Bereich) und die Anmeldeseite.
 */
public class ElroDexServlet extends CncServlet {

  public static final String LOGON_JSP = "/logon.jsp";

  public String getApplicationName() {
    // Read from the servlet's init parameters; null if the deployment does not set
    // applicationName.
    return getInitParameter("applicationName");
  }

  public String getActionPackage() {
    return "de.elrodex.actions.";
  }

  public String getDefaultActionClassName() {
    return "ElroDexDefaultActions";
  }

  public String getAppImplActionPackage() {
    return null;
  }

  public String getAppImplActionPrefix() {
    return null;
  }

  private static boolean isLoggedOn(HttpServletRequest request) {
    // getSession() creates a session when none exists, so a fresh session holds no USER and counts
    // as logged out.
    return request.getSession().getAttribute("USER") != null;
  }

  public boolean hasUserPermissionForProcedure(HttpServletRequest request, String procName) {
    // Compared case-sensitively, so only the exact name main is open without logon.
    return isLoggedOn(request) || "main".equals(procName);
  }

  public boolean hasUserPermissionForAction(HttpServletRequest request, String actionName) {
    return isLoggedOn(request);
  }

  public boolean hasUserPermissionForImplAction(HttpServletRequest request, String actionName) {
    return isLoggedOn(request);
  }

  public boolean hasUserPermissionForJsp(HttpServletRequest request, String jspName) {
    return isLoggedOn(request) || LOGON_JSP.equals(jspName);
  }

  public String getAlternateForward(HttpServletRequest request, String strPaSection) {
    return LOGON_JSP;
  }
}
