/*
 * Exercises the JspSpreadsheet web app through an embedded Jetty server started once per class;
 * each test opens a new session and loads the start page, without a logon. click posts name/value
 * pairs to sheet.cnc, and names reads the name[i] fields of a range, writing "-" where a row is
 * absent. For the single-step debugger, debugForm resubmits the debug page's hidden fields with a
 * chosen button, and step keeps pressing continue until the application page returns.
 */
package de.priredor.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.renvavan.JettyTestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Die Jobs der Web-App JspSpreadsheet, durch das Servlet wie unter jetty:run.
 */
public class JspSpreadsheetServletTest {

    private static JettyTestServer web;

    @BeforeClass
    public static void start() throws Exception {
        web = new JettyTestServer("jspspreadsheet");
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    @Before
    public void load() throws Exception {
        web.newSession();
        // The root request shows the start page with the four-row list that loadShowsTheList
        // checks.
        web.get("");
    }

    private static String click(String... pNameValues) throws Exception {
        return web.submit("sheet.cnc", pNameValues);
    }

    private static String names(int pFrom, int pTo) {
        StringBuilder sb = new StringBuilder();
        for (int i = pFrom; i <= pTo; i++) {
            // A missing field becomes "-", so names(0, 4) on the four-row list gives "Aktie
            // 1|Aktie 2|Aktie 3|Aktie 4|-|".
            sb.append(web.page.contains("name=\"name[" + i + "]\"") ? web.fieldValue("name[" + i + "]") : "-").append('|');
        }
        return sb.toString();
    }

    @Test
    public void loadShowsTheList() {
        assertEquals("Aktie 1|Aktie 2|Aktie 3|Aktie 4|-|", names(0, 4));
    }

    @Test
    public void editRow() throws Exception {
        click("name[1]", "Neu", "anzahl[1]", "7", "preis[1]", "2.5", "cnc_button_apply", "x");
        assertEquals("Neu", web.fieldValue("name[1]"));
        // The row's computed cell shows 7 × 2.5 = 17.5.
        assertTrue(web.page.contains("<td>17.5</td>"));
    }

    @Test
    public void addRow() throws Exception {
        click("cnc_button_add", "x");
        // The added row is empty at index 4, and index 5 does not exist.
        assertEquals("Aktie 4||-|", names(3, 5));
    }

    @Test
    public void insertRow() throws Exception {
        click("cnc_button_ins_cnc_index_1", "x");
        // The empty row goes in at index 1 and pushes Aktie 2 down to index 2.
        assertEquals("Aktie 1||Aktie 2|", names(0, 2));
    }

    @Test
    public void deleteRow() throws Exception {
        click("cnc_button_del_cnc_index_0", "x");
        assertEquals("Aktie 2|Aktie 3|Aktie 4|-|", names(0, 3));
    }

    @Test
    public void moveRows() throws Exception {
        click("cnc_button_mvdn_cnc_index_0", "x");
        assertEquals("Aktie 2|Aktie 1|Aktie 3|", names(0, 2));
        click("cnc_button_mvup_cnc_index_2", "x");
        // After the first move the order is Aktie 2, Aktie 1, Aktie 3; moving index 2 up swaps
        // Aktie 3 and Aktie 1.
        assertEquals("Aktie 2|Aktie 3|Aktie 1|", names(0, 2));
    }

    @Test
    public void goToLastPage() throws Exception {
        for (int i = 0; i < 8; i++) {
            click("cnc_button_add", "x");
        }
        // Four plus eight makes twelve rows; page one shows only 0 to 9, so name[10] is absent.
        assertEquals("Aktie 1|-|", names(0, 0) + names(10, 10));
        click("cnc_button_last", "x");
        // The last page holds the empty rows 10 and 11 only, so both name[0] and name[12] are
        // absent.
        assertEquals("-|||-|", names(0, 0) + names(10, 12));
    }

    @Test
    public void browsePages() throws Exception {
        for (int i = 0; i < 21; i++) {
            click("cnc_button_add", "x");
        }
        click("cnc_button_first", "x");
        // Twenty-five rows; prev on the first page stays on page one.
        click("cnc_button_prev", "x");
        assertEquals("Aktie 1|", names(0, 0));
        click("cnc_button_next", "x");
        // Page two shows rows 10 to 19, so name[9] and name[20] are absent and rows 10 and 19 are
        // the empty added rows.
        assertEquals("-|||-|", names(9, 10) + names(19, 20));
    }

    @Test
    public void search() throws Exception {
        assertTrue(click("wahl", "3", "cnc_button_search", "x").contains("Treffer: 3"));
    }

    @Test
    public void expression() throws Exception {
        assertTrue(click("expression", "1+2", "cnc_button_expression", "x").contains("Ergibt: 3"));
    }

    @Test
    public void faultyExpressionGivesMessage() throws Exception {
        String page = click("expression", "1+", "cnc_button_expression", "x");
        // (?s) lets .* cross line breaks. The info message must echo the faulty input 1+ inside a
        // pre block, and the page is given as the failure text.
        assertTrue(page, page.matches("(?s).*<span id=\"CNC_INFO_MESSAGE\"><pre>[^<]+1\\+</pre></span>.*"));
    }

    /** sendet die Seite Single-Step-Debug an ihre Action, mit ihren verborgenen Feldern und dem Button pButton */
    private static String debugForm(String pButton) throws Exception {
        List<String> nameValues = new ArrayList<>(Arrays.asList(pButton, "x"));
        Matcher m = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(web.page);
        while (m.find()) {
            if (!m.group(1).startsWith("CNC_")) {
                // Starts with the button pair, then adds every hidden field whose name does not
                // begin with CNC_.
                nameValues.addAll(Arrays.asList(m.group(1), m.group(2)));
            }
        }
        Matcher action = Pattern.compile("<form action=\"([^\"]*)\"").matcher(web.page);
        // Uses the page's form action, or sheet.cnc when the page has none.
        return web.submit(action.find() ? action.group(1) : "sheet.cnc", nameValues.toArray(new String[0]));
    }

    /** klickt h&ouml;chstens pMax mal Weiter, bis die Seite der Anwendung kommt; liefert die Zahl der Klicks */
    private static int step(int pMax) throws Exception {
        int i = 0;
        // Stops after pMax clicks or as soon as the debug page is gone; a result below pMax means
        // the application page came back.
        for (; i < pMax && web.page.contains("<h1>Single-Step-Debug</h1>"); i++) {
            debugForm("cnc_debug_continue");
        }
        return i;
    }

    @Test
    public void singleStepDebug() throws Exception {
        web.submit("impl_action.cnc", "CNC_IMPL_ACTION_Debug#debugOn", "x");
        assertTrue(web.page.contains("name=\"cnc_debug_off\""));
        // The status before debugging, compared later to see that debugging is left cleanly.
        int adr = Integer.parseInt(web.fieldValue("CNC_STATUS"));
        // jeder Schritt sendet den Request wieder: der Ablauf nimmt den Weg wie ohne Debug
        click("cnc_button_add", "x");
        // While a request is being stepped through, the page carries a status one above the stored
        // value.
        assertEquals("" + (adr + 1), web.fieldValue("CNC_STATUS"));
        step(99);
        // Stepping to the end completes the add just as it would without debugging.
        assertEquals("Aktie 4||-|", names(3, 5));
        click("name[0]", "Aktie 1", "name[1]", "Aktie 2", "cnc_button_del_cnc_index_0", "x");
        // The number of clicks the whole delete request needs, reused below to stop one step
        // short.
        int steps = step(99);
        assertEquals("Aktie 2|Aktie 3|", names(0, 1));
        // aus vor dem letzten Schritt: die Felder des Requests werden nicht noch einmal gebunden
        click("name[0]", "Aktie 2", "name[1]", "Aktie 3", "cnc_button_del_cnc_index_0", "x");
        step(steps - 1);
        debugForm("cnc_debug_off");
        assertTrue(web.page.contains("CNC_IMPL_ACTION_Debug#debugOn"));
        // Aktie 2 was deleted exactly once, so Aktie 3 and Aktie 4 are now first even though
        // debugging was switched off mid-request.
        assertEquals("Aktie 3|Aktie 4|", names(0, 1));
        // With debugging off, the status returns to its value from before.
        assertEquals("" + adr, web.fieldValue("CNC_STATUS"));
    }

    @Test
    public void singleStepDebugLeavesTheLabelOfAGotoAction() throws Exception {
        web.submit("impl_action.cnc", "CNC_IMPL_ACTION_Debug#debugOn", "x");
        web.submit("cnc_goto_show.cnc");
        // Fewer than nine continue clicks bring back the application page.
        assertTrue(step(9) < 9);
        assertEquals("Aktie 1|", names(0, 0));
    }

    @Test
    public void failingRequestGivesErrorPage() throws Exception {
        // Index 99 is not a row, so the del action fails. The error page names the exception, the
        // action class and the method.
        assertTrue(click("cnc_button_del_cnc_index_99", "x").contains(
            "<h1>Fehler</h1>\n<p id=\"CNC_EXCEPTION\">java.lang.RuntimeException: cant invoke Method de.priredor.actions.JspSpreadsheetDefaultActions#del"));
    }

    @Test
    public void formBinding() throws Exception {
        // das Formular ist das Listenelement: ungeindexte Felder gehen an CNC_FORM_KEY
        click("cnc_button_edit_cnc_index_2", "x");
        // Editing index 2 copies Aktie 3 into the unindexed form fields.
        assertEquals("Aktie 3", web.fieldValue("name"));
        click("name", "Form", "anzahl", "2", "cnc_button_apply", "x");
        // Applying the form changes row 2 itself, so the list now reads Aktie 1, Aktie 2, Form,
        // Aktie 4.
        assertEquals("Form|2|", web.fieldValue("name[2]") + "|" + web.fieldValue("anzahl[2]") + "|");
        // nicht wandelbarer Wert und cnc_button_no_parse lassen den alten Wert
        click("anzahl[0]", "abc", "cnc_button_apply", "x");
        click("name[0]", "X", "cnc_button_no_parse", "x");
        // Both changes are dropped: "abc" cannot be converted for anzahl, and no_parse skips
        // binding name, so row 0 keeps Aktie 1 and 1.
        assertEquals("Aktie 1|1", web.fieldValue("name[0]") + "|" + web.fieldValue("anzahl[0]"));
        // CNC_SESSION_VALUE_ legt den Wert nur fuer ein ausgegebenes cnc:input in die Session
        assertTrue(click("CNC_SESSION_VALUE_such_treffer", "7").contains("Treffer: \n"));
        // Formular an die Liste und wieder heraus
        click("cnc_button_addForm", "x");
        // addForm appends the form as row 4 after the four existing rows.
        assertEquals("Form|-|", names(4, 5));
        assertTrue(click("cnc_button_deleteForm", "x").contains("Objekt gelöscht"));
        // deleteForm removes the form row at index 2, leaving Aktie 2, Aktie 4 and the appended
        // Form at 1 to 3.
        assertEquals("Aktie 2|Aktie 4|Form|-|", names(1, 4));
    }

    @Test
    public void flowStepping() throws Exception {
        // Aufruf und Rueckkehr: sortList legt die Sortierliste ab und die Aktien zurueck
        assertTrue(click("cnc_button_sortList", "x").contains("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]"));
        // The return from the call brings back the stock list with its first row.
        assertEquals("Aktie 1|", names(0, 0));
        // Meldung einmal zeigen
        assertTrue(click("cnc_button_save", "x").contains("Speichern in dieser Demoversion nicht möglich"));
        // The demo-version message appears only on the request that saved, not on the next one.
        assertFalse(click("cnc_button_apply", "x").contains("Demoversion"));
        // cnc_goto_show springt vor der Abfrage der Buttons zur Seite
        click("cnc_button_del_cnc_index_0", "x", "cnc_goto_show", "x");
        // The goto comes before the button check, so the delete never runs and Aktie 1 stays.
        assertEquals("Aktie 1|", names(0, 0));
        // clear leert die Session und springt nach start: neu geladen
        click("name[0]", "X", "wahl", "3", "cnc_button_search", "x");
        click("cnc_button_clear", "x");
        // After clear, the list is loaded again: the entered X is gone and the hit count is empty.
        assertEquals("Aktie 1|", names(0, 0));
        assertTrue(web.page.contains("Treffer: \n"));
        // ein ungueltiger Status beginnt den Ablauf neu
        click("name[0]", "X", "cnc_button_apply", "x");
        web.submit("sheet.cnc", "CNC_STATUS", "999");
        // An unknown status restarts the flow, and the list comes back fresh without the X applied
        // just before.
        assertEquals("Aktie 1|", names(0, 0));
    }
}
