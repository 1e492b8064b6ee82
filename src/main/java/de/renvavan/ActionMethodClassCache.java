package de.renvavan;

import de.renvavan.util.Log;
import de.renvavan.util.MethodCache;
import de.renvavan.util.StringUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Klasse um die Action-Methoden-Klassen-Objekte zu speichern und zu invoken.
 * 
 *  
 */
public final class ActionMethodClassCache {

    public static void setActionPackage(String newActionPackage)
    {
        actionPackage = newActionPackage;
    }

    public static void setAppImplActionPackage(String newAppImplActionPackage)
    {
        appImplActionPackage = newAppImplActionPackage;
    }

    public static void setDefaultActionClassName(String newDefaultActionClassName)
    {
        defaultActionClassName = newDefaultActionClassName;
    }


    // --------------------------------------------------
    // private - Variablen
    // --------------------------------------------------
    private static String actionPackage;
    private static String implActionPackage                = "de.renvavan.implicit.";
    private static String appImplActionPackage;
    private static String defaultActionClassName;
    private static HashMap actionMethodClassObjectCache    = new HashMap();

    /**
     * Methode, die die Actionmethode aufruft.
     * 
     * @param actionClassAndMethodName
     *            Bereichsname#Methodenname dessen Methoden ausgef&uuml;hrt
     *            werden sollen. e.g.
     *            <TABLE>
     *            <THEAD>
     *            <TR>
     *            <TH>actionClassAndMethodName</TH>
     *            <TH>actionClassName</TH>
     *            <TH>actionMethodName</TH>
     *            </TR>
     *            </THEAD>
     *            <TBODY>
     *            <TR>
     *            <TD>demo#bereich01</TD>
     *            <TD>de.renvavan.actions.demo</TD>
     *            <TD>bereich01</TD>
     *            </TR>
     *            </TBODY>
     *            </TABLE>
     * @param iPaIndex
     *            <B>i</B>ndex<B>Pa</B>ram
     * @param pRequest
     * 
     * @param pResponse
     * 
     * @param cncContext
     * @return Object
     */
    public static final Object invokeActionMethod( String     actionClassAndMethodName,
                                                   int        iPaIndex,
                                                   HttpServletRequest  pRequest,
                                                   HttpServletResponse pResponse,
                                                   CncContext cncContext  )
    {
        String actionClassName  = null;
        String actionMethodName = null;
        actionClassAndMethodName = StringUtil.cutLeft( actionClassAndMethodName, "#" );
        if( StringUtil.contents( actionClassAndMethodName, '#' ) ) {
            actionClassName  = StringUtil.preNumSign( actionClassAndMethodName );
            actionMethodName = StringUtil.postNumSign( actionClassAndMethodName );
        }
        else {
            actionClassName  = defaultActionClassName;
            actionMethodName = actionClassAndMethodName;
        }
        return invokeActionMethod( actionPackage + actionClassName, actionMethodName, iPaIndex, pRequest, pResponse, cncContext );
    } // end of invokeActionMethod( String, int, HttpServletRequest, HttpServletResponse, CncContext )
    
    /**
     * Methode, die die implizite Actionmethode aufruft.
     * 
     * @param actionClassAndMethodName
     *            Bereichsname#Methodenname dessen Methoden ausgef&uuml;hrt
     *            werden sollen. e.g.
     *            <TABLE>
     *            <THEAD>
     *            <TR>
     *            <TH>actionClassAndMethodName</TH>
     *            <TH>actionClassName</TH>
     *            <TH>actionMethodName</TH>
     *            </TR>
     *            </THEAD>
     *            <TBODY>
     *            <TR>
     *            <TD>demo#bereich01</TD>
     *            <TD>de.renvavan.implicit.demo</TD>
     *            <TD>bereich01</TD>
     *            </TR>
     *            </TBODY>
     *            </TABLE>
     * @param iPaIndex
     *            <B>i</B>ndex<B>Pa</B>ram
     * @param pRequest
     * 
     * @param pResponse
     * 
     * @param cncContext
     * @return Object
     */
    public static final Object invokeImplActionMethod( String     actionClassAndMethodName,
            int        iPaIndex,
            HttpServletRequest  pRequest, 
            HttpServletResponse pResponse,
            CncContext cncContext  )
    {
        String actionClassName  = null;
        String actionMethodName = null;
        actionClassName  = StringUtil.preNumSign( actionClassAndMethodName );
        actionMethodName = StringUtil.postNumSign( actionClassAndMethodName );
        return invokeActionMethod( implActionPackage + actionClassName, actionMethodName, iPaIndex, pRequest, pResponse, cncContext );
    } // end of invokeImplActionMethod( String, int, HttpServletRequest, HttpServletResponse, CncContext )

    
    public static final Object invokeAppImplActionMethod( String     actionClassAndMethodName,
            int        iPaIndex,
            HttpServletRequest  pRequest, 
            HttpServletResponse pResponse,
            CncContext cncContext  )
    {
        String actionClassName  = null;
        String actionMethodName = null;
        actionClassName  = StringUtil.preNumSign( actionClassAndMethodName );
        actionMethodName = StringUtil.postNumSign( actionClassAndMethodName );
        return invokeActionMethod( appImplActionPackage + actionClassName, actionMethodName, iPaIndex, pRequest, pResponse, cncContext );
    } // end of invokeAppImplActionMethod( String, int, HttpServletRequest, HttpServletResponse, CncContext )
    // ---------------------------------------------------------------------------------------
    
    /**
     * Methode, die die Actionmethode aufruft.
     * 
     * @param actionClassName  
     * @param actionMethodName
     * @param iPaIndex
     * @param pRequest
     * @param pResponse
     * @param cncContext
     * @return Object
     */
    private static final Object invokeActionMethod( String              actionClassName,  
                                                    String              actionMethodName,
                                                    int                 iPaIndex,
                                                    HttpServletRequest  pRequest,
                                                    HttpServletResponse pResponse,
                                                    CncContext          cncContext          )
    {
        Object actionMethodsObject = getActionMethodsObject( actionClassName );
        return invokeActionMethod( actionMethodsObject, actionMethodName, iPaIndex, pRequest, pResponse, cncContext );
    } // end of invokeActionMethod( String, String, int, HttpServletRequest, HttpServletResponse, CncContext )

    // ------------------------------------------------------------------------------------
    
    /**
     * liefert das Klassenobjekt, das die Methoden des mitgegebenen
     * actionBereichs enth&auml;lt.
     * 
     * @param actionBereich
     *            fully qualified className, der die Methoden enth&auml;lt.
     * @return Klassen-Objekt, das die Action-Methoden des mitgegebenen Bereichs
     *         enth&auml;lt
     */
    private static final Object getActionMethodsObject( String actionBereich )
    {
        Object retObject = null;
        synchronized( actionMethodClassObjectCache ) {
            retObject = actionMethodClassObjectCache.get( actionBereich );
            if( retObject == null ) {
                retObject = loadClass( actionBereich );
                actionMethodClassObjectCache.put( actionBereich, retObject );
            }
        }
        return retObject;
    } // end of getActionMethodsObject( String );

    // ------------------------------------------------------------------------------------

    /**
     * Erzeugt eine Instanz der Klasse className.
     * 
     * @param className
     *            className des Klassenobjekts
     * @return Instanz der Klasse className
     */
    private static final synchronized Object loadClass( String className )
    {
        Object returnObject = null;
        try {
            Class   myClass = Class.forName( className );
            returnObject = myClass.newInstance();
        }
        catch( Exception e ) {
            Log.fatal( e );
            throw new RuntimeException( "cant load Class " + className  );
        }
        return returnObject;
    } // end of loadClass( String ); 
    
    // --------------------------------------------------------------------------------------------
    
    /**
     * Methode, die zu <TT>actionMethodsObject</TT> die Methode
     * <TT>methodName</TT> ermittelt und invoked
     * 
     * @param actionMethodsObject
     * @param methodName
     *            name der Methode, die gestartet werden soll
     * @param iPaIndex
     *            <B>i</B>ndex<B>Pa</B>ram
     * @param pRequest
     * 
     * @param pResponse
     * 
     * @param cncContext
     * @return R&uuml;ckgabewert der Action-Methode
     */
    private static final Object invokeActionMethod( Object              actionMethodsObject,
                                                    String              methodName,
                                                    int                 iPaIndex,
                                                    HttpServletRequest  pRequest, 
                                                    HttpServletResponse pResponse, 
                                                    CncContext          cncContext        )
    {
        Object retObj = null;
        try {

            Method method = MethodCache.getMethod( actionMethodsObject, methodName );
            Log.debug( "method", method );
            Object[] paramArr = {new Integer( iPaIndex ), pRequest, pResponse, cncContext};
            retObj = method.invoke( null, paramArr );
        }
        catch( Exception e ) {
            Log.fatal( e );
            throw new RuntimeException( "cant invoke Method " + actionMethodsObject.getClass().getName() + "#" + methodName + " cause " + e.getMessage() );
        }
        return retObj;
    } // end of invokeActionMethod( Object, String, int, HttpServletRequest, HttpServletResponse, CncContext );

    // --------------------------------------------------------------------------------------------
} // EOC
