package de.renvavan;

import static org.junit.Assert.assertEquals;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Der Ablauf src/test/webapp/flowtest/WEB-INF/flow.cnc mit jedem Konstrukt der Flow-Sprache,
 * durch CncServlet und FlowControl im eingebetteten Jetty.
 */
public class FlowControlTest {

    private static String values(String pPage) {
        Matcher m = Pattern.compile("<p id=\"values\">([^<]*)</p>").matcher(pPage);
        return m.find() ? m.group(1) : pPage;
    }

    @Test
    public void flowRunsEveryConstruct() throws Exception {
        JettyTestServer web = new JettyTestServer("src/test/webapp/", "flowtest");
        try {
            String computed = "n=12 sq=144 i=outer max=null x=null abc=abc ";
            assertEquals(computed + "old=old list=true", values(web.get("start.cnc")));
            // das Session-Value-Feld abc der Seite geht in die Session, ein anderer Name nicht
            assertEquals(computed.replace("abc=abc", "abc=zz") + "old=old list=false",
                values(web.submit("flow.cnc", "CNC_SESSION_VALUE_abc", "zz", "CNC_SESSION_VALUE_old", "new")));
            assertEquals(computed + "old=null list=true", values(web.submit("flow.cnc")));
        } finally {
            web.stop();
        }
    }
}
