/*
 * Abstract front-controller servlet. Subclasses supply package names, the default class name, the
 * implicit-action prefix, permission checks and alternate forwards, while this class runs the
 * shared request cycle. init sets up configuration, logging and flow control, then registers the
 * instance in CncServletAnchor. Every GET and POST goes through doRequest. It copies submitted
 * parameters into the form and list beans held in the session, then runs either an implicit action
 * through ActionMethodClassCache or the next FlowControl step, and forwards to the resulting page.
 * Any exception in that cycle is stored in the session and the request goes to an error page.
 */
package de.renvavan;

import de.renvavan.util.BeanUtil;
import de.renvavan.util.CncUtil;
import de.renvavan.util.Log;
import de.renvavan.util.StringUtil;
import de.renvavan.util.config.ConfigManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Beschreibung: Servlet, das das Cnc-Konzept unterst&uuml;tzt.
 * </p>
 *  
 */
public abstract class CncServlet extends HttpServlet
{   
    /**
     * Static, so it is shared by every instance of every subclass. The first request that reaches
     * doRequest fills it, and later requests never change it.
     */
    private static String            webappPrefix;            

    public static final String       actionPostfix    = ".cnc";

    /**
     * Set in init from the flowhotreload init parameter. When true, doRequest reloads the flow
     * definitions before handling each request.
     */
    private boolean                  isFlowHotReload  = false;
    
    // --------------------------------------------------------------------------------------------
    /**
     * Ermittelt den Applikationsnamen.
     * Dieser muss parametrisierbar ausgelegt sein.
     * Anwendungsbeispiel:
     * web.xml:
     * <init-param>
     *     <param-name>applicationName</param-name>
     *     <param-value>DemoApp</param-value>
     * </init-param>
     * @return String Applikationsname
     */
    public abstract String getApplicationName();
    
    
    /**
     * Pakage in denen die Actionklassen liegen
     * @return String Pakagename
     */
    public abstract String getActionPackage();


    /**
     * Vorgabe des Standartklassennamens
     * @return String Klassennamen
     */
    public abstract String getDefaultActionClassName();

    
    /**
     * Pakage in denen die Anwendungsspezifischen Implizierten Actionklassen liegen
     * @return String Pakagename
     */
    public abstract String getAppImplActionPackage();


    /**
     * Prefix der Anwendungsspezifischen Implizierten Action
     * @return String Prefix
     */
    public abstract String getAppImplActionPrefix();


    /**
     * Pr&uuml;ft die UserRechte f&uuml;r die Prozedur
     * @param procedureName Prozedurname
     * @return boolean userDarf/UserDarfNicht
     */
    public abstract boolean hasUserPermissionForProcedure( HttpServletRequest pRequest, String procedureName );


    /**
     * Pr&uuml;ft die UserRechte f&uuml;r die Action
     * @param actionName Actionname
     * @return boolean userDarf/UserDarfNicht
     */
    public abstract boolean hasUserPermissionForAction( HttpServletRequest pRequest, String actionName );


    /**
     * Pr&uuml;ft die UserRechte f&uuml;r die ImplActions
     * @param implActionName Actionname
     * @return boolean userDarf/UserDarfNicht
     */
    public abstract boolean hasUserPermissionForImplAction( HttpServletRequest pRequest, String implActionName );


    /**
     * Pr&uuml;ft die UserRechte f&uuml;r die Jsp
     * @param jspName Actionname
     * @return boolean userDarf/UserDarfNicht
     */
    public abstract boolean hasUserPermissionForJsp( HttpServletRequest pRequest, String jspName );


    /**
     * Liefert das Alternative Forward 
     * @param alternateForward Forwardname
     * @return String AlternativesForward
     */
    public abstract String getAlternateForward( HttpServletRequest pRequest, String alternateForward );
    // --------------------------------------------------------------------------------------------
    

    /**
     * Initialisiert Konfiguration, Logging und FlowControl.
     */
    public void init() throws ServletException
    {
        try {
            synchronized( getClass() ) {
                super.init();
                synchronized( getClass() ) {
                    super.init();
                    // Configuration is set up first, then logging, then flow control. The servlet
                    // is published through CncServletAnchor only after all three have succeeded.
                    ConfigManager.init( this );
                    Log.init();
                    FlowControl.init( this);
                    CncServletAnchor.setCncServlet( this );
                    
                    isFlowHotReload = StringUtil.str2bool( getInitParameter( "flowhotreload" ) );

                    Log.debug( "**********************************************************************" );
                    Log.debug( "  CnC application " + getApplicationName() + " initialized"          );
                    Log.debug( "**********************************************************************" );
                } // end of sync
            } // end of sync
        }
        catch( Exception e ) {
            // Any failure is logged and rethrown as a ServletException that carries only the
            // message, so the container does not put the servlet into service.
            Log.fatal( e );
            throw new ServletException( e.getMessage() );
        }
    } // end of init()


    public void destroy()
    {
        super.destroy();
    } // end of destroy()


    /**
     * Leitet an doRequest weiter.
     * 
     * @param req
     * @param resp
     * @exception ServletException
     * @exception IOException
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException
    {
        // GET and POST take the same path, so either method can trigger an action.
        doRequest( req, resp );
    } // end of doGet( HttpServletRequest, HttpServletResponse )


    /**
     * Leitet an doRequest weiter.
     * 
     * @param req
     * @param resp
     * @exception ServletException
     * @exception IOException
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException
    {
        doRequest( req, resp );
    } // end of doPost( HttpServletRequest, HttpServletResponse );


    /**
     * Bearbeitet den Request und leitet an die ermittelte Seite weiter
     * 
     * @param pRequest
     * 
     * @param pResponse
     * 
     * @exception ServletException
     * @exception IOException
     */
    protected void doRequest( HttpServletRequest pRequest, HttpServletResponse pResponse )
            throws ServletException, IOException
    {
        try {
            // For a context path of /demo the prefix becomes /demo/.
            if( webappPrefix == null ) {
                webappPrefix = pRequest.getContextPath() + "/";
            }
            // getSession creates a session if none exists, so every session-based step below has
            // one.
            HttpSession session = pRequest.getSession();
            
            if( isFlowHotReload ) {
                FlowControl.reload( this );
            }
               
            // Request, session and action are dumped only when the log mode value is 2 or less.
            if( Log.currentLogMode <= 2 ) {
                Log.debug( "+------------------------------------------------------------------------------+"         );
                Log.debug( " "                   + getClass().getName()                          + "#doRequest" );
                Log.debug( "+------------------------------------------------------------------------------+"         );
                Log.dump( pRequest );
                Log.debug( "" ); 
                Log.dump( session );
                Log.debug( "action", CncUtil.getAction( pRequest ) );
            }   

            // While single-step debugging is on in the session, the actual requested action is
            // recorded there before any parsing.
            if( session.getAttribute( "CNC_SINGLE_STEP_DEBUG" ) != null ) {
               CncUtil.setAttribute( session, "CNC_SINGLE_STEP_DEBUG_ACTION", CncUtil.getTrueAction( pRequest ) );
            }

            CncUtil.setSrcJsp( pRequest );
            // Parsing is skipped for a debug step and whenever the request carries
            // cnc_button_no_parse, which leaves the session beans unchanged.
            if(     !CncUtil.isDebugStep( pRequest )
                 && (pRequest.getParameter( "cnc_button_no_parse" ) == null) ) {
                Object form = session.getAttribute( "CNC_FORM_KEY" );
                if( form != null ) {
                    Enumeration en = pRequest.getParameterNames();
                    while( en.hasMoreElements() ) {
                        String s = (String)en.nextElement();
                        // Browsers omit unchecked checkboxes from a submission, so a parameter
                        // named CNC_CHECKBOX_DEFAULT_<property> resets that property to false
                        // first. For CNC_CHECKBOX_DEFAULT_active the property is active. The value
                        // is written once as the String "false" and once as Boolean false.
                        if( s.startsWith( "CNC_CHECKBOX_DEFAULT_" ) ) {
                            s = s.substring( "CNC_CHECKBOX_DEFAULT_".length() );
                            
                            BeanUtil.setIndexed( form, s, "false" );
                            BeanUtil.setIndexed( form, s, new Boolean( false ) );
                        }
                    }
                    // Runs after the resets, so a checkbox that was actually submitted overwrites
                    // its false default with the sent value.
                    CncUtil.parseAndSet( pRequest, form );
                }
                Object formlistObject = session.getAttribute( "CNC_LIST_KEY" );
                // The list bean is parsed only when the session holds an ArrayList under
                // CNC_LIST_KEY; any other value there is ignored.
                if(    formlistObject != null         
                    && formlistObject instanceof ArrayList ) {
                    CncUtil.parseAndSet( pRequest, formlistObject );
                }
                CncUtil.parseAndSetImplSessionValues( pRequest );
            }
            
            // Removing the flag affects only later requests, because the debug handling above has
            // already run for this one.
            if( pRequest.getParameter( "cnc_debug_off" ) != null ) {
               session.removeAttribute( "CNC_SINGLE_STEP_DEBUG" );
            }
            
            // Holds the name of a parameter that starts with CNC_IMPL_ACTION_, or null. Such a
            // parameter selects an implicit action instead of the flow.
            String strImplAction  = CncUtil.scanForNameStartsWith( pRequest, "CNC_IMPL_ACTION_" );
            // Built once per request and shared by whichever branch below handles it.
            CncContext cncContext = new CncContext( pRequest, pResponse, session, getServletContext() );
            String     forward;
            if( strImplAction != null ) {
                Log.debug( "implizite Action", strImplAction );
                // Cutting the prefix leaves class#method, such as demo#bereich01, which
                // ActionMethodClassCache resolves to method bereich01 of
                // de.renvavan.implicit.demo.
                strImplAction = StringUtil.cutLeft( strImplAction, "CNC_IMPL_ACTION_" );
                Log.debug( "implizite Action", strImplAction );
                
                // Without permission the action is never invoked, and the subclass chooses the
                // page instead.
                if( !hasUserPermissionForImplAction( pRequest, strImplAction ) ) {
                    forward = getAlternateForward( pRequest, strImplAction );
                }
                else {
                    // The index of the pressed button is passed as the index argument, and the
                    // action's return value is discarded. The request then goes back to the source
                    // page recorded by setSrcJsp at the start.
                    ActionMethodClassCache.invokeImplActionMethod( strImplAction, 
                                                                   CncUtil.getCnCButtonIndex(  pRequest ),
                                                                   pRequest,
                                                                   pResponse,
                                                                   cncContext );
                    forward = CncUtil.getSrcJsp( session );
                }
            }
            else if(    (getAppImplActionPrefix() != null)
                     && ((strImplAction  
                           = CncUtil.scanForNameStartsWith( pRequest, getAppImplActionPrefix() ) ) != null) ) {
                // Reached only when no CNC_IMPL_ACTION_ parameter is present and the subclass
                // returns a non-null prefix. The condition above has already reassigned
                // strImplAction to the matching parameter name.
                Log.debug( "implizite Anwendungs-Action", strImplAction );
                strImplAction = StringUtil.cutLeft( strImplAction, getAppImplActionPrefix() );
                Log.debug( "implizite Anwendungs-Action", strImplAction );
                
                if( !hasUserPermissionForImplAction( pRequest, strImplAction ) ) {
                    forward = getAlternateForward( pRequest, strImplAction );
                }
                else {
                    // Handled like the built-in implicit actions, except that the class comes from
                    // the application package held by ActionMethodClassCache.
                    ActionMethodClassCache.invokeAppImplActionMethod( strImplAction, 
                                                                      CncUtil.getCnCButtonIndex( pRequest ),
                                                                      pRequest,
                                                                      pResponse,
                                                                      cncContext );
                    forward = CncUtil.getSrcJsp( session );
                }
            }
            else {
                // With no implicit action, FlowControl decides both what runs and which page
                // follows.
                forward = FlowControl.execute( cncContext );
            }

            Log.debug( "forward to", forward );
            
            // The target goes through encodeURL, which may append the session id when cookies are
            // not in use.
            pRequest.getRequestDispatcher(pResponse.encodeURL(forward))
                    .forward( pRequest, pResponse );
        }
        catch( Exception e ) {
            Log.fatal( e );
            HttpSession session = pRequest.getSession();
            // The exception is kept in the session under CNC_EXCEPTION for the error page. If the
            // response was already committed, this forward fails too, and that exception leaves
            // doRequest.
            session.setAttribute( "CNC_EXCEPTION", e );
            pRequest.getRequestDispatcher(pResponse.encodeURL("/errorpge.jsp"))
                        .forward( pRequest, pResponse );
        }
    } // end of doRequest( HttpServletRequest, HttpServletResponse )
} // EOC
