/*
 * Bundles the servlet objects of one request with a user id, so that action methods and flow
 * control get them as a single argument. The user id is read from the session attribute USER when
 * the object is built, and setUserId can replace it later.
 */
package de.renvavan;

import de.renvavan.util.StringUtil;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CncContext
{
    /**
     * The only field that can change; the four servlet references are fixed at construction.
     */
    private String                   userId;
    
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final HttpSession     session;
    private final ServletContext  application;


    // --------------------------------------------------
    // Constructoren
    // --------------------------------------------------
    public CncContext( HttpServletRequest  pRequest,
              HttpServletResponse pResponse, 
              HttpSession     pSession,  
              ServletContext  pApplication )
    {
        this.request       = pRequest     ;
        this.response = pResponse      ;
        this.session       = pSession     ; 
        this.application   = pApplication ;
        // The session must be non-null, since getAttribute is called on it directly. The stored
        // USER value is upper-cased before it is kept.
        setUserId( StringUtil.upper( (String)session.getAttribute( "USER" ) ) );
        // A missing user, meaning null after conversion, is recorded as "???", so getUserId never
        // returns null right after construction.
        if( userId == null ) {
            userId = "???";
        }
    } // end of CncContext( HttpServletRequest, HttpServletResponse, HttpSession, ServletContext );


    // --------------------------------------------------
    // Methoden
    // --------------------------------------------------

    public String getUserId()
    {
        return userId;
    }


    /**
     * Unlike the constructor, this does no upper-casing and has no fallback, so null can be
     * stored.
     */
    public void setUserId(String pString)
    {
        userId = pString;
    }


    public ServletContext getApplication()
    {
        return application;
    }


    public HttpServletRequest getRequest()
    {
        return request;
    }


    public HttpServletResponse getResponse()
    {
        return response;
    }


    public HttpSession getSession()
    {
        return session;
    }


    //-------------------------------------------------------------
} // EOC
