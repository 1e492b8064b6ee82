package de.renvavan;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Startet die Web-App src/main/webapp/&lt;name&gt; mit dem gemeinsamen Ordner cnc wie jetty:run
 * in einem eingebetteten Jetty und ruft sie wie ein Browser mit Cookies auf.
 */
public class JettyTestServer {

    private final Server server = new Server(0);
    private final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    private final String baseUrl;
    /** die zuletzt geladene Seite */
    public String page = "";

    public JettyTestServer(String pWebappName) throws Exception {
        this("src/main/webapp/", pWebappName);
    }

    /**
     *@param pDir Ordner der Web-App, z.B. src/test/webapp/ f&uuml;r die Test-Web-Apps
     */
    public JettyTestServer(String pDir, String pWebappName) throws Exception {
        WebAppContext context = new WebAppContext();
        context.setContextPath("/" + pWebappName);
        context.setBaseResource(new ResourceCollection(new String[] {pDir + pWebappName, "src/main/webapp/cnc"}));
        context.setParentLoaderPriority(true);
        Configuration.ClassList.setServerDefault(server).addBefore(
            JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
        server.setHandler(context);
        server.start();
        CookieHandler.setDefault(cookieManager);
        baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/" + pWebappName + "/";
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** vergisst die Cookies, die n&auml;chste Anfrage beginnt eine neue Session */
    public void newSession() {
        cookieManager.getCookieStore().removeAll();
    }

    public String get(String pPath) throws Exception {
        return request(pPath, null);
    }

    /**
     * Sendet an pAction wie ein Formular der zuletzt geladenen Seite, mit deren CNC_STATUS und CNC_SRC_JSP;
     * gleichnamige Parameter in pNameValues gehen vor.
     *@param pNameValues Parameternamen und Werte im Wechsel
     */
    public String submit(String pAction, String... pNameValues) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pNameValues.length; i += 2) {
            sb.append(enc(pNameValues[i])).append('=').append(enc(pNameValues[i + 1])).append('&');
        }
        sb.append("CNC_STATUS=" + enc(fieldValue("CNC_STATUS")) + "&CNC_SRC_JSP=" + enc(fieldValue("CNC_SRC_JSP")));
        return request(pAction, sb.toString());
    }

    /** Wert des ersten Felds pName der zuletzt geladenen Seite */
    public String fieldValue(String pName) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(pName) + "\" value=\"([^\"]*)\"").matcher(page);
        return m.find() ? m.group(1) : "";
    }

    private static String enc(String pStr) throws Exception {
        return URLEncoder.encode(pStr, "UTF-8");
    }

    private String request(String pPath, String pBody) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + pPath).openConnection();
        if (pBody != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(pBody.getBytes("UTF-8"));
        }
        InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        page = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return page;
    }
}
