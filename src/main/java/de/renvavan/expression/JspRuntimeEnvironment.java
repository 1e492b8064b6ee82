/*
 * Maps expression variable names onto the servlet scopes of the request it was built with.
 * Prefixes select session attributes, request parameters or attributes, and application attributes
 * or init parameters, and a few fixed names return action and button data computed by CncUtil.
 * Request parameters and init parameters can be read but not set or removed. An unknown prefix
 * raises ExpressionEvaluationException with zero line and column, since no token position is known
 * here.
 */
package de.renvavan.expression;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.util.CncUtil;
import de.renvavan.util.Log;
import de.renvavan.util.StringUtil;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JspRuntimeEnvironment extends AbstractRuntimeEnvironment {

    private HttpServletRequest request;
    private HttpServletResponse response;
    private ServletContext application;
    /**
     * isCncButtonParsed and cnc_button cache the button name, so CncUtil.getCncButtonName runs at
     * most once per instance however often the name is read, and a null result is cached too.
     */
    private boolean isCncButtonParsed = false;
    private String cnc_button;

    public JspRuntimeEnvironment(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletContext pApplication) {
        request = pRequest;
        response = pResponse;
        application = pApplication;
    }

    /**
     *  get prefixed or special variables.
     *  Throws an exception for any other variable name.
     */
    public Object getVariable( String pStrName ) throws ExpressionEvaluationException {
        // Prefixes are tested in order and stripped before lookup, e.g. "session.user" reads
        // session attribute "user"; request.getSession() creates a session if none exists, so
        // merely reading a session variable can start one.
        if (pStrName.startsWith("session.")) {
            HttpSession session = request.getSession();
            return session.getAttribute(StringUtil.cutLeft(pStrName, "session."));

        } else if (pStrName.startsWith("application.attr.")) {
            return application.getAttribute(StringUtil.cutLeft(pStrName, "application.attr."));

        } else if (pStrName.startsWith("application.init.")) {
            return application.getInitParameter(StringUtil.cutLeft(pStrName, "application.init."));

        } else if ("cnc_link".equals(pStrName) || "cnc_action".equals(pStrName) || "cnc_form_action".equals(pStrName) ) {
            String requestAction = CncUtil.getAction(request);
            Log.debug("requestAction", requestAction);
            return requestAction;

        } else if ("cnc_button".equals(pStrName)) {
            if (!isCncButtonParsed) {
                cnc_button = CncUtil.getCncButtonName(request);
                isCncButtonParsed = true;
                Log.debug("cncButtonName", cnc_button);
            }
            return cnc_button;

        } else if ("cnc_button_index".equals(pStrName)) {
            // Unlike cnc_button this is recomputed on every read and boxed to Integer.
            int cncButtonIndex = CncUtil.getCnCButtonIndex(request);
            return new Integer(cncButtonIndex);

        } else if (pStrName.startsWith("request.param.")) {
            String reqKey = StringUtil.cutLeft(pStrName, "request.param.");
            // Null when the parameter is absent; for a repeated parameter getParameter yields only
            // the first value.
            return request.getParameter(reqKey);

        } else  if (pStrName.startsWith("request.attr.")) {
            return request.getAttribute(StringUtil.cutLeft(pStrName, "request.attr."));

        } else {
            // The fixed names above are the only unprefixed names accepted; everything else ends
            // here.
            throw new ExpressionEvaluationException(0, 0, "", "", pStrName + " is no valid variable identifier, " +
                                                  "prefix 'request.param.', 'request.attr.', 'session.', 'application.attr.' or 'application.init.' expected");
        }
    }

    /**
     * set session, request or application attributes.
     */
    public void setVariable( String pStrName, Object pObjValue ) throws ExpressionEvaluationException {
        // Only three writable scopes exist; "request.param." and "application.init." names reach
        // the exception because the servlet API offers no setter for them.
        if (pStrName.startsWith("session.")) {
            HttpSession session = request.getSession();
            CncUtil.setAttribute(session, StringUtil.cutLeft(pStrName, "session."), pObjValue);

        } else if (pStrName.startsWith("request.attr.")) {
            request.setAttribute(StringUtil.cutLeft(pStrName, "request.attr."), pObjValue);

        } else if (pStrName.startsWith("application.attr.")) {
            // A null value removes the application attribute instead of storing it.
            if (pObjValue == null) {
                application.removeAttribute(StringUtil.cutLeft(pStrName, "application.attr."));
            } else {
                application.setAttribute(StringUtil.cutLeft(pStrName, "application.attr."), pObjValue);
            }

        } else {
            throw new ExpressionEvaluationException(0, 0, "", "", "prefix 'request.attr.', 'session.' or 'application.attr.' expected");
        }
    }

    /**
     * remove variable.
     */
    public void removeVariable( String pStrName ) throws ExpressionEvaluationException {
        // Removal supports the same three scopes as setVariable.
        if (pStrName.startsWith("session.")) {
            HttpSession session = request.getSession();
            session.removeAttribute(StringUtil.cutLeft(pStrName, "session."));

        } else if (pStrName.startsWith("application.attr.")) {
            application.removeAttribute(StringUtil.cutLeft(pStrName, "application.attr."));

        } else if (pStrName.startsWith("request.attr.")) {
            request.removeAttribute(StringUtil.cutLeft(pStrName, "request.attr."));

        } else {
            throw new ExpressionEvaluationException(0, 0, "", "", "prefix 'request.attr.', 'session.' or 'application.attr.' expected");
        }
    }
    
    /**
     * Renders no variables, unlike the standalone environment.
     */
    public String toHtmlString() {
    	return "";
    }

    /**
     * For exception: show environment.
     */
    public String toString() {
        // Describes the environment for exception messages through the request's own toString.
        return getClass().getName() + " " + request +
            "";
    }


    /**
     * Check variable name for only valid Java identifier.
     */
    private static boolean isVariableNameValid(String paStrName) {
        // Accepts a Java identifier start, then identifier parts, with a dot allowed only when an
        // identifier start follows it; e.g. "a.b" passes, "a." and "a..b" fail.
        if ((paStrName.length() > 0) && Character.isJavaIdentifierStart(paStrName.charAt(0))) {
            for(int i=1; i<paStrName.length(); i++) {
                char cTmp = paStrName.charAt(i);
                if (cTmp == '.' && i+1<paStrName.length() && Character.isJavaIdentifierStart(paStrName.charAt(i+1)) ) {
                    // ok
                } else if (!Character.isJavaIdentifierPart(cTmp)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

}
