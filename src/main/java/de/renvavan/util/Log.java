/*
 * Writes debug lines to System.out only while currentLogMode is at most 3, and writes fatal lines
 * to System.err with a FATAL: prefix at any mode. init replaces the mode with the configuration's
 * logmode value. The dump and htmlDump methods gather request parameters or request or session
 * attributes into TreeMaps, so keys come out sorted. They print these either as debug lines, which
 * are also silenced above mode 3, or as a two-column HTML table.
 */
package de.renvavan.util;

import de.renvavan.util.config.ConfigManager;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *  Logging nach System.out (debug) und System.err (fatal). <br>
 *  currentLogMode (Key "logmode" der Konfiguration): &lt;= 2 zusätzlich Request- und
 *  Session-Dumps, 3 debug, &gt;= 4 nur fatal.
 */
public final class Log {

    /**
     * Public and mutable; debug reads it on every call, so a change takes effect at once.
     */
    public static int currentLogMode = 3;

    private Log() {
        // don't instantiate
    }

    /**
     *  liest logmode aus der Konfiguration; nach ConfigManager.init aufrufen
     */
    public static void init() {
        int logMode = ConfigManager.getDefaultProperties().getInt("logmode");
        // getInt yields 0 for a missing or non-numeric key, so only a positive setting replaces
        // the current mode.
        if (logMode > 0) {
            currentLogMode = logMode;
        }
    }

    public static void debug(String s) {
        if (currentLogMode <= 3) {
            System.out.println(s);
        }
    }

    public static void debug(String s, Object obj) {
        debug(s + ": " + obj);
    }

    public static void debug(String s, Object obj1, Object obj2) {
        debug(s + ": " + obj1 + " " + obj2);
    }

    public static void fatal(String s) {
        System.err.println("FATAL: " + s);
    }

    public static void fatal(Throwable tr) {
        fatal(getMessageAndStackTrace(tr));
    }

    public static String getMessageAndStackTrace(Throwable tr) {
        return CncUtil.getMessageAndStackTrace(tr);
    }

    /**
     *  Wert, Liste oder Array kompakt als Text
     */
    public static String objToStrListCompact(Object obj) {
        // An object array becomes its list form, so {"a", "b"} gives [a, b]; any other value, null
        // included, goes through string concatenation, and null gives "null".
        return obj instanceof Object[] ? Arrays.asList((Object[]) obj).toString() : "" + obj;
    }

    public static void dump(HttpServletRequest request) {
        dump("request parameter", paramMap(request));
        dump("request attribute", attrMap(request.getAttributeNames(), request, null));
    }

    public static void dump(HttpSession session) {
        dump("session attribute", attrMap(session.getAttributeNames(), null, session));
    }

    public static String htmlDump(HttpServletRequest request) {
        return htmlTable("request parameter", paramMap(request))
            + htmlTable("request attribute", attrMap(request.getAttributeNames(), request, null));
    }

    public static String htmlDump(HttpSession session) {
        return htmlTable("session attribute", attrMap(session.getAttributeNames(), null, session));
    }

    private static Map paramMap(HttpServletRequest request) {
        Map map = new TreeMap();
        for (Enumeration en = request.getParameterNames(); en.hasMoreElements();) {
            String name = (String) en.nextElement();
            // getParameterValues yields a String array, so a repeated parameter appears as [x, y].
            map.put(name, objToStrListCompact(request.getParameterValues(name)));
        }
        return map;
    }

    private static Map attrMap(Enumeration en, HttpServletRequest request, HttpSession session) {
        Map map = new TreeMap();
        while (en.hasMoreElements()) {
            String name = (String) en.nextElement();
            // Reads from the request whenever one is given and from the session only when request
            // is null; the callers pass exactly one of them.
            map.put(name, objToStrListCompact(request != null ? request.getAttribute(name) : session.getAttribute(name)));
        }
        return map;
    }

    private static void dump(String title, Map map) {
        debug("--- " + title);
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // The two-argument debug joins with ": ", so each entry prints as "  key: value".
            debug("  " + entry.getKey(), entry.getValue());
        }
    }

    private static String htmlTable(String title, Map map) {
        StringBuffer sb = new StringBuffer("<table border=\"1\"><tr><th colspan=\"2\">" + title + "</th></tr>");
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Key and value are HTML-encoded here, while the title above is inserted as given; the
            // callers pass fixed texts.
            sb.append("<tr><td>" + StringUtil.encodeHtml("" + entry.getKey()) + "</td><td>"
                + StringUtil.encodeHtml("" + entry.getValue()) + "</td></tr>");
        }
        return sb.append("</table>").toString();
    }
}
