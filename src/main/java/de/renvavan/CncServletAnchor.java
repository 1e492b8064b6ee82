package de.renvavan;

/**
 * <p>
 * Beschreibung: Klasse um das CncServlet zu verwalten.
 * </p>
 * 
 */
public class CncServletAnchor
{

    
    private static CncServlet cncServlet;


    public static CncServlet getCncServlet()
    {
        return cncServlet;
    }


    public static synchronized void setCncServlet(CncServlet newCncServlet)
    {
        cncServlet = newCncServlet;
    }
}
