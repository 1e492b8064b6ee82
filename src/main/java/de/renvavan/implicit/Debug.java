/*
 * An implicit action that switches on single-step debugging by storing Boolean.TRUE under
 * CNC_SINGLE_STEP_DEBUG in the request's session; it always returns null.
 */
package de.renvavan.implicit;

import de.renvavan.CncContext;
import de.renvavan.util.CncUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implizite Actions des DebugTags.
 */
public class Debug {

    /**
     * Schaltet das Single-Step-Debugging ein.
     */
    public static Object debugOn(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        // getSession() creates a session if none exists, so the flag is always stored.
        CncUtil.setAttribute(request.getSession(), "CNC_SINGLE_STEP_DEBUG", Boolean.TRUE);
        return null;
    }
}
