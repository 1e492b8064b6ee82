/*
 * Configures the framework servlet for this application. It names the action package and default
 * action class, which together give de.priredor.actions.JspSpreadsheetDefaultActions, the
 * implicit-action package and prefix, and the application name. Every permission check returns
 * true for any request and name, and the alternate forward is always the same JSP, whatever the
 * section.
 */
package de.priredor.servlet;

import de.renvavan.CncServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class JspSpreadsheetServlet extends CncServlet {

  public JspSpreadsheetServlet() {
    super();
  }

  public void init() throws ServletException {
    super.init();
  }

  public String getActionPackage() {
    return "de.priredor.actions.";
  }

  public String getDefaultActionClassName() {
    return "JspSpreadsheetDefaultActions";
  }

  public String getAppImplActionPackage() {
    return "de.priredor.implicit.";
  }

  public String getAppImplActionPrefix() {
    return "JSPSPREADSHEET_IMPL_ACTION_";
  }

  public boolean hasUserPermissionForProcedure(
    HttpServletRequest request,
    String procName) {
    return true;
  }

  public boolean hasUserPermissionForAction(
    HttpServletRequest request,
    String actionName) {
    return true;
  }

  public boolean hasUserPermissionForImplAction(
    HttpServletRequest request,
    String actionName) {
    return true;
  }

  public boolean hasUserPermissionForJsp(
      HttpServletRequest request,
      String jspName) {
    return true;
  }

  /**
   * The section argument is not used, so every alternate forward goes to the single spreadsheet
   * page.
   */
  public String getAlternateForward(HttpServletRequest request,
      String strPaSection) {
    return "/jsp_spreadsheet.jsp";
  }

  public String getApplicationName() {
    return "JspSpreadsheet";
  }
}
