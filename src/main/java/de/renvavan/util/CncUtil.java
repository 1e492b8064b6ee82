/*
 * Static helpers for servlet request handling that keep each user's working state in the
 * HttpSession under fixed CNC_ keys: the current form object, a list of such objects, accumulated
 * info, error and warning texts, the calling JSP and single-step debug data. Request-side methods
 * copy parameters into beans or session attributes and decode submit-button names built as
 * cnc_button_, an optional _cnc_no_validate_, the button name, an optional _cnc_index_ plus a
 * number, and an optional image-button .x or .y. Except for the registered-name set, session
 * writes go through setAttribute, where null removes the key. parseAndSetImplSessionValues copies
 * only keys that addSessionValueName registered earlier in the same session.
 */
package de.renvavan.util;

import de.renvavan.implicit.MarkableInterface;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class CncUtil {
    // Konstruktor ausblenden
    private CncUtil() {
    }

    /**
     * erwartet "param_pfad[0].param_spalte"
     */
    public static void parseAndSet(HttpServletRequest request, Object beanObject) {
        // Every parameter name, including control names such as cnc_button_ ones, is handed to
        // BeanUtil.setIndexed with only its first value, since getParameter returns just the first
        // value of a repeated parameter.
        Enumeration en = request.getParameterNames();
        while (en.hasMoreElements()) {
            String s = (String) en.nextElement();
            Object o = request.getParameter(s);

            BeanUtil.setIndexed(beanObject, s, o);
        }
    }

    /**
     * merkt den Attributnamen eines Session-Value-Feldes vor, das ein InputTag ausgibt
     */
    public static void addSessionValueName(HttpSession session, String name) {
        // The registered names live in one Set under CNC_SESSION_VALUE_NAMES, created on first use
        // and then changed in place, so later additions need no new setAttribute; a duplicate name
        // collapses in the set.
        Set nameSet = (Set) session.getAttribute("CNC_SESSION_VALUE_NAMES");
        if (nameSet == null) {
            nameSet = new HashSet();
            session.setAttribute("CNC_SESSION_VALUE_NAMES", nameSet);
        }
        nameSet.add(name);
    }

    /**
     * alle Parameter mit CNC_SESSION_VALUE_$Attributname in Attribut umparsen;
     * nur Attributnamen, die addSessionValueName vorgemerkt hat
     *
     * @param request
     */
    public static void parseAndSetImplSessionValues(HttpServletRequest request) {
        // The first pass copies a CNC_SESSION_VALUE_<key> parameter into session attribute <key>
        // only when <key> was registered; with no registered set, nothing is copied. E.g. with
        // "city" registered, CNC_SESSION_VALUE_city=Bonn stores Bonn under city, while
        // CNC_SESSION_VALUE_other is ignored.
        HttpSession session = request.getSession(true);
        Set nameSet = (Set) session.getAttribute("CNC_SESSION_VALUE_NAMES");

        Enumeration en = request.getParameterNames();
        while (en.hasMoreElements()) {
            String s = (String) en.nextElement();
            if (s.startsWith("CNC_SESSION_VALUE_")) {
                Object o = request.getParameter(s);
                String sessionKey = StringUtil.cutLeft(s, "CNC_SESSION_VALUE_");
                if (nameSet != null && nameSet.contains(sessionKey))
                    setAttribute(session, sessionKey, o);
            }
        }

        // nun ggf. pre-maskieren
        en = request.getParameterNames();
        // The mask pass runs after the copy pass, so a CNC_SESSION_VALUEMASK_<key> parameter
        // applies to the value just stored; the StringUtil.mask result replaces the attribute, and
        // a null result removes it through setAttribute.
        while (en.hasMoreElements()) {
            String reqKey = (String) en.nextElement();
            if (reqKey.startsWith("CNC_SESSION_VALUEMASK_")) {
                String maskStr = request.getParameter(reqKey);
                String sessionKey = StringUtil.cutLeft(reqKey, "CNC_SESSION_VALUEMASK_");
                Object umaskedObj = session.getAttribute(sessionKey);
                Object maskedObj = StringUtil.mask(umaskedObj, maskStr);
                setAttribute(session, sessionKey, maskedObj);
            }
        }
    }

    /**
     * search for any request parameter key starting with
     * searchValue
     */
    public static String scanForNameStartsWith(HttpServletRequest request, String searchValue) {
        // Returns the first matching name in the order the container enumerates parameters, or
        // null when none matches; with several matches, that order decides which one is returned.
        String strReturn = null;
        Enumeration en = request.getParameterNames();
        while (en.hasMoreElements()) {
            String theName = (String) en.nextElement();
            if (theName.startsWith(searchValue)) {
                strReturn = theName;
                break;
            }
        }
        return strReturn;
    }

    /**
     * search for any request parameter key containing
     * searchValue
     */
    public static String scanForNameContents(HttpServletRequest request, String searchValue) {
        // Works like scanForNameStartsWith but matches the text anywhere in the name, e.g.
        // "x_cnc_index_4" matches "_cnc_index_".
        String strReturn = null;
        Enumeration en = request.getParameterNames();
        while (en.hasMoreElements()) {
            String theName = (String) en.nextElement();
            if (theName.indexOf(searchValue) > -1) {
                strReturn = theName;
                break;
            }
        }
        return strReturn;
    }

    /**
     * ermitteln des Listenindex eines Datenbausteins
     */
    public static int getListItemId(HttpServletRequest request) {
        // Conversion of the CNC_LIST_ITEM_ID value, including a missing one (null), is left to
        // StringUtil.str2int.
        String strItemId = request.getParameter("CNC_LIST_ITEM_ID");
        return StringUtil.str2int(strItemId);
    }

    public static int getIterateNumber(HttpServletRequest request)
    {
        HttpSession session = request.getSession(true);
        // Reads an Integer stored under CNC_LIST_ELEMENT_ID_KEY; its absence is a hard error
        // rather than a default index.
        Integer indexInteger = (Integer) session.getAttribute("CNC_LIST_ELEMENT_ID_KEY");
        if (indexInteger==null)
            throw new RuntimeException("IterateNumber on SessionKey CNC_LIST_ELEMENT_ID_KEY not found");
        else
            return indexInteger.intValue();
    }

    /**
     * setzen des Formobjekts als Listelement mit Index aus CNC_LIST_ITEM_ID
     */
    public static void setListElementToForm(HttpServletRequest request) {
        // Feeds the index parsed from CNC_LIST_ITEM_ID into the index-based overload.
        int itemId = getListItemId(request);
        setListElementToForm(request, itemId);
        return;
    }

    /**
     * setzen des Formobjekts als Listelement
     */
    public static void setListElementToForm(HttpServletRequest request, int elementNr) {
        HttpSession session = request.getSession(true);
        // Precondition: the list must already be in the session as an ArrayList and elementNr must
        // lie in 0..size-1, otherwise ArrayList.get throws IndexOutOfBoundsException and a missing
        // list ends in a NullPointerException. The element reference itself becomes the form, so
        // edits to the form change the list entry.
        ArrayList sessionArrayList = (ArrayList) session.getAttribute("CNC_LIST_KEY");
        Object formObject = sessionArrayList.get(elementNr);
        setAttribute(session, "CNC_FORM_KEY", formObject);
        return;
    }

    /**
     * hinzufuegen des Formobjekts zur Liste
     */
    public static void addFormToList(HttpServletRequest request) {
        HttpSession session = request.getSession(true);
        // Does nothing unless both form and list are present; the same form reference is appended,
        // so a later resetForm or setForm leaves the appended entry as it is, while changes made
        // to that object show in the list.
        Object formObject = session.getAttribute("CNC_FORM_KEY");
        if (formObject != null) {
            ArrayList sessionArrayList = (ArrayList) session.getAttribute("CNC_LIST_KEY");
            if (sessionArrayList != null) {
                sessionArrayList.add(formObject);
            }
        }
        return;
    }

    /**
     * Info-Meldung an die Session-Info-Meldung anhaengen
     */
    public static void setInfoMessage(HttpServletRequest request, String errStr) {
        // getSession(true) creates a session if none exists, so the message is always stored.
        setInfoMessage(request.getSession(true), errStr);
    }

    /**
     * accumulate any Message to session-Info
     */
    public static void setInfoMessage(HttpSession session, String errStr) {
        Log.debug("CncUtil.setMessage", errStr);
        // Messages accumulate across calls, separated by an HTML line break: an existing "A" plus
        // "B" gives "A<br/>B"; the text stays until something removes the attribute.
        String altErrStr = (String) session.getAttribute("CNC_INFO_MESSAGE");
        if (altErrStr != null) {
            errStr = altErrStr + "<br/>" + errStr;
        }
        setAttribute(session, "CNC_INFO_MESSAGE", errStr);
        return;
    }

    /**
     * Meldung an die Session-Info-Meldung anhaengen
     */
    public static void setMessage(HttpServletRequest request, String errStr) {
        // Routes to the info message, not to the error text.
        setInfoMessage(request, errStr);
    }

    /**
     * Meldung an die Session-Info-Meldung anhaengen
     */
    public static void setMessage(HttpSession session, String errStr) {
        setInfoMessage(session, errStr);
    }

    /**
     * Fehlermeldung an die Session-Fehlermeldung anhaengen
     */
    public static void setErrMessage(HttpServletRequest request, String errStr) {
        // getSession() without an argument also creates a session when none exists.
        setErrMessage(request.getSession(), errStr);
    }

    /**
     * Fehlermeldung an die Session-Fehlermeldung anhaengen
     */
    public static void setErrMessage(HttpSession session, String errStr) {
        Log.debug("CncUtil.setErrMessage", errStr);
        // Same accumulation as the info message but under CNC_ERROR_MESSAGE, e.g. "A" then "B"
        // yields "A<br/>B".
        String altErrStr = (String) session.getAttribute("CNC_ERROR_MESSAGE");
        if (altErrStr != null) {
            errStr = altErrStr + "<br/>" + errStr;
        }
        setAttribute(session, "CNC_ERROR_MESSAGE", errStr);
    }

    /**
     * Warnung an die Session-Warnung anhaengen
     */
    public static void setWarnMessage(HttpServletRequest request, String errStr) {
        setWarnMessage(request.getSession(), errStr);
    }

    /**
     * Warnung an die Session-Warnung anhaengen
     */
    public static void setWarnMessage(HttpSession session, String errStr) {
        Log.debug("CncUtil.setWarnMessage", errStr);
        // Warnings accumulate under their own key, CNC_WARNING_MESSAGE, independently of the info
        // and error texts.
        String altErrStr = (String) session.getAttribute("CNC_WARNING_MESSAGE");
        if (altErrStr != null) {
            errStr = altErrStr + "<br/>" + errStr;
        }
        setAttribute(session, "CNC_WARNING_MESSAGE", errStr);
    }

    /**
     * neu setzen des Ist-Formulars mit einer neuen Instanz
     */
    public static final void resetForm(HttpSession session, Class beanClass) {
        // A fresh instance from ClassBuilder.buildCatched replaces the form; if that yields null,
        // setAttribute removes the form attribute instead.
        Object bean = ClassBuilder.buildCatched(beanClass);
        setAttribute(session, "CNC_FORM_KEY", bean);
    }

    /**
     * setzen des Ist-Formulars
     */
    public static final void setForm(HttpSession session, Object formObject) {
        setAttribute(session, "CNC_FORM_KEY", formObject);
    }

    /**
     * holen des Ist-Formulars; wenn nur Interface-Typen bekannt sind
     */
    public static final Object getForm(HttpSession session, Class beanClass) {
        // Goes through getAttribute, so a form of another class yields null and appends a
        // program-error message rather than throwing a ClassCastException.
        return getAttribute(session, "CNC_FORM_KEY", beanClass);
    }

    /**
     * holen des Ist-Formulars; wenn nur Interface-Typen bekannt sind
     */
    public static final Object getForm(HttpServletRequest request, Class beanClass) {
        HttpSession session = request.getSession(true);
        return getForm(session, beanClass);
    }

    /**
     * holen eines Session-Attributs; bei falscher Klasse wird eine
     * Fehlermeldung gesetzt und null geliefert
     */
    public static final Object getAttribute(HttpSession session, String sessionKey, Class beanClass) {
        Object retObject = session.getAttribute(sessionKey);
        // isInstance accepts subclasses and implementations, so an interface type is enough as
        // beanClass; a missing attribute passes straight through as null.
        if (retObject != null && !beanClass.isInstance(retObject)) {
            setErrMessage(session, "Programmfehler: " + sessionKey + " ist nicht Klasse " + beanClass);
            setErrMessage(session, "sondern " + retObject.getClass().getName());
            // The trace of a newly created exception records where the wrong-class lookup
            // happened.
            setErrMessage(session, "\n" + getMessageAndStackTrace(
                    new Exception("getAttribute wrong class")));
            retObject = null;
        }
        return retObject;
    }

    /**
     * testen des Ist-Formulars und bei nullValue entsprechend
     * reset
     */
    public static final void testAndResetForm(HttpSession session, Class beanClass) {
        Object beanObject = getForm(session, beanClass);
        // null covers both a missing form and one of the wrong class, so both cases end with a new
        // instance.
        if (beanObject == null) {
            resetForm(session, beanClass);
        }
    }

    /**
     * holen der Andruck-Liste
     */
    public static Object getList(HttpSession session, Class listClass) {
        Object listObj = session.getAttribute("CNC_LIST_KEY");
        // Unlike getAttribute, a wrong class here yields null silently, with no error message.
        if (listObj != null && !listClass.isInstance(listObj)) {
            listObj = null;
        }
        return listObj;
    }

    /**
     * holen der Andruck-Liste
     */
    public static Object getList(HttpServletRequest request, Class listClass) {
        HttpSession session = request.getSession(true);
        return getList(session, listClass);
    }

    /**
     * setzen der Aufrufer-jsp aus dem Request-Parameter CNC_SRC_JSP
     * in die Session
     */
    public static final void setSrcJsp(HttpServletRequest request) {
        String strSrcjsp = request.getParameter("CNC_SRC_JSP");
        // A missing parameter is stored as an empty string, so the attribute is always set after
        // this call.
        if (strSrcjsp == null) {
            strSrcjsp = "";
        }
        HttpSession session = request.getSession(true);
        setAttribute(session, "CNC_SRC_JSP", strSrcjsp);
    }

    /**
     * holen der Aufrufer-jsp aus der Session, leer wenn nicht gesetzt
     */
    public static final String getSrcJsp(HttpSession session) {
        // Returns "" both when unset and when stored as a non-String; the latter also appends an
        // error message through getAttribute.
        String retStr = (String) getAttribute(session, "CNC_SRC_JSP", String.class);
        if (retStr == null) {
            retStr = "";
        }
        return retStr;
    }

    /**
     * holen jspName zum ctx
     */
    public static final String getCurrentJspName(HttpServletRequest request) {
        String srcJsp = request.getRequestURI();
        // leading /(contextname) entfernen
        srcJsp = srcJsp.substring(request.getContextPath().length());
        return srcJsp;
    }

    /**
     * ist die Liste leer
     */
    public static final boolean isListeEmpty(HttpSession session) {
        // An absent list counts as empty, just like a list with no elements.
        ArrayList sessionArrayList = (ArrayList) session.getAttribute("CNC_LIST_KEY");
        if (sessionArrayList == null || sessionArrayList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * holen Action
     */
    public static final String getAction(HttpServletRequest request) {
        HttpSession session = request.getSession(true);
        // While CNC_SINGLE_STEP_DEBUG is present, the value under CNC_SINGLE_STEP_DEBUG_ACTION
        // overrides the URL-derived action, and is returned as null if none was stored.
        if (session.getAttribute("CNC_SINGLE_STEP_DEBUG") != null) {
            return (String) session.getAttribute("CNC_SINGLE_STEP_DEBUG_ACTION");
        }
        return getTrueAction(request);
    }

    /**
     * ist der Request ein Schritt des Single-Step-Debug (Weiter oder aus)
     */
    public static final boolean isDebugStep(HttpServletRequest request) {
        // Only the presence of either parameter counts; their values are ignored.
        return (request.getParameter("cnc_debug_continue") != null)
            || (request.getParameter("cnc_debug_off") != null);
    }

    /**
     * holen der wahren Action aus der URL
     */
    public static final String getTrueAction(HttpServletRequest request) {
        String actionStr = request.getRequestURI();
        // leading /(contextname)/ entfernen
        String webappPrefix = request.getContextPath() + "/";
        // Unlike getCurrentJspName, the slash after the context and the .cnc suffix are cut too,
        // so context "/app" and URI "/app/order/list.cnc" give "order/list".
        actionStr = StringUtil.cutLeft(actionStr, webappPrefix);
        actionStr = StringUtil.cutRight(actionStr, ".cnc");
        return actionStr;
    }

    /**
     * ermitteln, ob mit dem Aufruf ein Button gesendet wurde
     */
    public static final boolean hasCncButton(HttpServletRequest request, String strPaButtonName) {
        final String buttonPrefix = "cnc_button_";
        // Only the plain name and its image-button form name.x are checked; names with the
        // no-validate marker or an index suffix are not matched here.
        Object reqObject = request.getParameter(buttonPrefix + strPaButtonName);
        if (reqObject != null) {
            return true;
        }

        // Image-Button sendet name.x
        reqObject = request.getParameter(buttonPrefix + strPaButtonName + ".x");
        if (reqObject != null) {
            return true;
        }

        return false;
    }

    /**
     * ermitteln des Namens des Buttons
     */
    public static final String getCncButtonName(HttpServletRequest request) {
        final String buttonPrefix = "cnc_button_";
        // possible Name
        String btnName = scanForNameStartsWith(request, buttonPrefix);

        // Prefix entfernen
        btnName = StringUtil.cutLeft(btnName, "cnc_button_");
        if (btnName == null) {
            return null;
        }

        // evtl. Novalidate-
        if (btnName.startsWith("_cnc_no_validate_")) {
            // Decoding order is marker, then index, then image coordinates; e.g.
            // "_cnc_no_validate_save_cnc_index_2.x" becomes "save_cnc_index_2.x" here.
            btnName = StringUtil.cutLeft(btnName, "_cnc_no_validate_");
        }

        // evtl. indizierte
        if (btnName.indexOf("_cnc_index_") > 0) {
            // For "save_cnc_index_2.x" indexOf is 4, so "save" remains and the coordinate suffix
            // goes with the index part; because the test is > 0, a name beginning with
            // "_cnc_index_" is not cut.
            btnName = btnName.substring(0, btnName.indexOf("_cnc_index_"));
        }

        // Image-Button-Koordinaten .x .y abschneiden
        if (btnName.endsWith(".x")
                || btnName.endsWith(".y")) {
            // Reached with a ".x" or ".y" suffix only when no index part was present, e.g.
            // "save.y" becomes "save".
            btnName = btnName.substring(0, btnName.length() - 2);
        }
        return btnName;
    }

    /**
     * ermitteln, ob mit dem Aufruf ein indizierter
     * Button gesendet wurde
     */
    public static final boolean isCnCButtonIndexed(HttpServletRequest request, String pStrButtonName) {
        final String buttonPrefix = "cnc_button_";
        final String buttonNovalidateKey = "_cnc_no_validate_";

        // Two prefixes are tried, the plain one and the one with the no-validate marker; for
        // button "del" these are "cnc_button_del_cnc_index_" and
        // "cnc_button__cnc_no_validate_del_cnc_index_".
        Log.debug("scanfor: " + buttonPrefix + pStrButtonName + "_cnc_index_");
        Object reqObject = scanForNameStartsWith(request, buttonPrefix + pStrButtonName + "_cnc_index_");
        if (reqObject != null) {
            return true;
        }
        Log.debug("scanfor: " + buttonPrefix + buttonNovalidateKey + pStrButtonName + "_cnc_index_");
        reqObject = scanForNameStartsWith(request, buttonPrefix + buttonNovalidateKey + pStrButtonName + "_cnc_index_");
        if (reqObject != null) {
            return true;
        }

        return false;
    }

    /**
     * Handelt es sich bei der (ausgeloesten Aktion) um eine Novalidate ???
     */
    public static boolean isNoValidate(HttpServletRequest request) {
        // Decides from the first cnc_button_ parameter only, so with several button parameters the
        // enumeration order decides the answer; with no button at all, validation is not skipped.
        String buttonPrefix = "cnc_button_";
        // possible Name
        String btnName = scanForNameStartsWith(request, buttonPrefix);

        // Prefix entfernen
        btnName = StringUtil.cutLeft(btnName, "cnc_button_");
        if (btnName == null) {
            return false;
        }

        // evtl. Novalidate-
        if (btnName.startsWith("_cnc_no_validate_")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get Index of CnCButton
     */
    public static final int getCnCButtonIndex(HttpServletRequest request) {
        String strSuch = "_cnc_index_";
        int retInt = -1;
        // Scans any parameter name containing "_cnc_index_", not only button names, and takes
        // everything after the marker: "cnc_button_del_cnc_index_7" leaves "7" for
        // StringUtil.str2intTolerant; -1 means no such parameter was found.
        String strReqName = scanForNameContents(request, strSuch);
        if (strReqName != null) {
            strReqName = strReqName.substring(strReqName.indexOf(strSuch) + strSuch.length());
            retInt = StringUtil.str2intTolerant(strReqName);
        }
        return retInt;
    }

    /**
     * holen Parameter aus dem Request und speichern diese
     * in der Session unter den Keys "CNC_SINGLE_STEP_DEBUG_REQUEST"
     */
    public static final void saveRequestInSession(HttpServletRequest request) {
        // Only the first value of each parameter is kept; the new map replaces any earlier
        // snapshot under CNC_SINGLE_STEP_DEBUG_REQUEST.
        HashMap reqHasMap = new HashMap();
        Enumeration en = request.getParameterNames();

        while (en.hasMoreElements()) {
            String s = (String) en.nextElement();
            Object o = request.getParameter(s);
            reqHasMap.put(s, o);
        }
        HttpSession session = request.getSession(true);
        setAttribute(session, "CNC_SINGLE_STEP_DEBUG_REQUEST", reqHasMap);
    }

    /**
     * alles wegschmeissen
     */
    public static void removeAll(HttpSession session) {
        Enumeration en = null;
        while (true) {
            // A new enumeration is fetched after each removal, so no enumeration is read after the
            // session changed under it; the loop ends once no attribute names remain.
            en = session.getAttributeNames();
            if (!en.hasMoreElements()) {
                break;
            }
            String s = (String) en.nextElement();
            session.removeAttribute(s);
        }
    }

    /**
     * Message und Stacktrace als String
     */
    public static String getMessageAndStackTrace(Throwable tr) {
        String retString = "";
        if (tr != null) {
            // getMessage may be null, and string concatenation then writes it as "null" before the
            // trace.
            retString = tr.getMessage();

            StringWriter writer = new java.io.StringWriter();
            PrintWriter pwriter = new java.io.PrintWriter(writer);
            // The trace goes into the in-memory StringWriter through the PrintWriter, not to
            // standard error.
            tr.printStackTrace(pwriter);
            retString = retString + "\n\n\nStacktrace:\n\n " + writer.toString();
        }
        return retString;
    }

    /**
     * wrapper setAttribute; bei null wird das Attribut entfernt
     */
    public static void setAttribute(HttpSession session, String keyStr, Object sessionObject) {
        // Passing null removes the key instead of storing null, which is how callers clear session
        // entries; a non-null value overwrites any previous one.
        while (sessionObject == null && session.getAttribute(keyStr) != null) {
            session.removeAttribute(keyStr);
        }
        if (sessionObject != null) {
            session.setAttribute(keyStr, sessionObject);
        }
    }

    /**
     * BigDecimal2Long
     */
    public static Long bigDecimal2Long(BigDecimal pBigDecimal) {
        if (pBigDecimal == null) {
            return null;
        }
        // longValue drops any fraction, e.g. 3.9 gives 3 and -3.9 gives -3; values beyond the long
        // range keep only the low-order 64 bits.
        return new Long(pBigDecimal.longValue());
    }

    // entfernt alle markierten Elemente aus der Liste
    public static List removeForMark(List pList) {
        // Works in place through Iterator.remove and returns the same list, so the list must
        // support removal; an element that does not implement MarkableInterface throws
        // ClassCastException partway through.
        for (Iterator iter = pList.iterator(); iter.hasNext();) {
            MarkableInterface markable = (MarkableInterface) iter.next();
            if (markable.getMark()) {
                iter.remove();
            }
        }
        return pList;
    }

    public static double round(double pVal, int pDigits) {
        try {
            BigDecimal bigDecValue = new BigDecimal(pVal);
            // Dividing by one with scale pDigits rounds half-even, e.g. 2.5 with 0 digits gives
            // 2.0 while 3.5 gives 4.0.
            return (bigDecValue.divide(new BigDecimal(1), pDigits, BigDecimal.ROUND_HALF_EVEN)).doubleValue();
        } catch (Exception e) {
            // NaN or infinite input makes the BigDecimal constructor throw NumberFormatException;
            // the value is logged and returned unrounded.
            Log.fatal("" + pVal);
            Log.fatal(e);
            return pVal;
        }
    }
}
