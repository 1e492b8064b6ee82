/*
 * Drives the ElroDex web app through an embedded Jetty server, which is started once for the class
 * and stopped after all tests. Before each test a fresh session is opened and the user logs on, so
 * every test begins on the menu page. click posts name/value pairs, with buttons given as
 * cnc_button_ names, to x.cnc. all gathers regex group 1 from the current page into one
 * bar-separated string, so one assertEquals can check a whole list, tree or table.
 */
package de.elrodex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.renvavan.JettyTestServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Die Jobs der Web-App ElroDex, ab der Anmeldeseite durch das Servlet wie unter jetty:run.
 */
public class ElroDexServletTest {

    /**
     * Shared by all tests; each test's state is kept apart only by the new session opened in
     * logon.
     */
    private static JettyTestServer web;

    @BeforeClass
    public static void start() throws Exception {
        web = new JettyTestServer("elrodex");
    }

    @AfterClass
    public static void stop() throws Exception {
        web.stop();
    }

    @Before
    public void logon() throws Exception {
        web.newSession();
        web.get("");
        // These credentials lead to the menu, which the first test checks before doing anything
        // else.
        web.submit("logon.cnc", "userId", "otto", "password", "geheim");
    }

    private static String click(String... pNameValues) throws Exception {
        // Every button press goes to the same x.cnc URL; the button is just a name/value pair,
        // here always with value "x".
        return web.submit("x.cnc", pNameValues);
    }

    /** Gruppe 1 aller Treffer von pRegex, mit | getrennt */
    private static String all(String pRegex) {
        StringBuilder sb = new StringBuilder();
        // Each find continues after the previous match, so groups are appended in page order.
        // Matches "2" and "4" give "2|4|", and no match gives the empty string.
        for (Matcher m = Pattern.compile(pRegex).matcher(web.page); m.find(); ) {
            sb.append(m.group(1)).append('|');
        }
        return sb.toString();
    }

    @Test
    public void logonRefusesEmptyUserAndGuardsPages() throws Exception {
        // The @Before logon has already run, so the current page is the menu.
        assertTrue(web.page.contains("Men&uuml;"));
        web.newSession();
        // A session that never logged on is sent to the logon page even when it asks for menu.jsp
        // directly.
        assertTrue(web.get("menu.jsp").contains("Anmeldung"));
        web.submit("logon.cnc", "userId", "", "password", "geheim");
        // An empty userId is refused with a message, and the next menu request shows the session
        // is still not logged on.
        assertTrue(web.page.contains("User-Id unbekannt"));
        assertTrue(web.get("menu.jsp").contains("Anmeldung"));
        // CNC_SESSION_VALUE_ setzt nur Attribute, die ein cnc:input ausgegeben hat
        assertTrue(web.submit("logon.cnc", "CNC_SESSION_VALUE_USER", "otto").contains("Anmeldung"));
        // implizite Actions nur angemeldet: Single-Step-Debug bleibt aus
        web.get("impl_action.cnc?CNC_IMPL_ACTION_Debug%23debugOn=x&CNC_SRC_JSP=%2Flogon.jsp&CNC_STATUS=1");
        // The regular logon still succeeds after the refused and rejected requests.
        assertTrue(web.submit("logon.cnc", "userId", "otto", "password", "geheim").contains("Men&uuml;"));
    }

    @Test
    public void editableList() throws Exception {
        click("cnc_button_liste", "x");
        // The value and the move button travel in one request; the final assertion expects "a" to
        // survive the moves.
        click("txt[0]", "a", "cnc_button_mvdn_cnc_index_0", "x");
        click("cnc_button_ins_cnc_index_0", "x");
        click("cnc_button_del_cnc_index_3", "x");
        click("cnc_button_mvup_cnc_index_3", "x");
        click("cnc_button_add", "x");
        // The regex matches only indexed txt[n] fields, and empty values leave empty slots.
        // "|2|4|a||" therefore means five rows: blank, 2, 4, a, blank.
        assertEquals("|2|4|a||", all("name=\"txt\\[\\d\\]\" value=\"([^\"]*)\""));
        assertTrue(click("cnc_button_speichern", "x").contains("Liste gespeichert"));
    }

    @Test
    public void logonPageFocusesUserId() throws Exception {
        web.newSession();
        // The logon page carries a script that puts the cursor into the userId field.
        assertTrue(web.get("").contains("document.forms[0].elements['userId'].focus();"));
    }

    @Test
    public void listFormPagingSearchSortAndClear() throws Exception {
        // index captures the row number of each txt[n] field, and txt captures that field's value.
        String index = "name=\"txt\\[(\\d+)\\]\"";
        String txt = "name=\"txt\\[\\d+\\]\" value=\"([^\"]*)\"";
        click("cnc_button_liste", "x");
        click("cnc_button_edit_cnc_index_2", "x");
        click("txt", "neu", "cnc_button_addForm", "x");
        assertTrue(click("cnc_button_deleteForm", "x").contains("Objekt gelöscht"));
        // Compared with the rows 1 to 4 seen after clear, row 3 (index 2) was removed and the
        // added form "neu" stays at the end.
        assertEquals("1|2|4|neu|", all(txt));
        for (int i = 0; i < 7; i++) {
            click("cnc_button_add", "x");
        }
        // Four rows plus seven added make eleven, and the first page shows indices 0 to 9, so a
        // page holds ten rows.
        assertEquals("0|1|2|3|4|5|6|7|8|9|", all(index));
        click("cnc_button_last", "x");
        // The last page holds only the eleventh row, index 10.
        assertEquals("10|", all(index));
        assertTrue(click("wahl", "7", "cnc_button_search", "x").contains("Treffer: 7"));
        assertTrue(click("cnc_button_sortList", "x").contains("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]"));
        // Sorting shows its result list but leaves the list on the last page.
        assertEquals("10|", all(index));
        click("cnc_button_clear", "x");
        assertTrue(click("cnc_button_deleteForm", "x").contains("Löschen fehlgeschlagen"));
        // After clear there is no form object left to delete, and the list is back to its four
        // starting rows.
        assertEquals("1|2|3|4|", all(txt));
        assertTrue(web.page.contains("Treffer: \n"));
    }

    @Test
    public void expression() throws Exception {
        click("cnc_button_ausdruck", "x");
        // var1+2 evaluating to 3 means var1 is 1 in this session.
        assertTrue(click("expression", "var1+2", "cnc_button_auswerten", "x").contains("Ergibt: 3"));
        // An incomplete expression produces the error-message marker instead of a result.
        assertTrue(click("expression", "1+", "cnc_button_auswerten", "x").contains("CNC_ERROR_MESSAGE"));
    }

    @Test
    public void tree() throws Exception {
        click("cnc_button_baum", "x");
        // Implicit actions need the source page and the current CNC_STATUS, which is read from the
        // page before each request; %23 is the URL-encoded '#'.
        String status = "&CNC_SRC_JSP=/baum.jsp&CNC_STATUS=" + web.fieldValue("CNC_STATUS");
        // The empty elemPath addresses the root, whose children Node 0 to Node 7 appear in the
        // later check.
        web.get("impl_action.cnc?CNC_IMPL_ACTION_TreeActions%23expand=x&elemPath=" + status);
        web.get("impl_action.cnc?CNC_IMPL_ACTION_TreeActions%23expand=x&elemPath=2" + status);
        assertTrue(web.page.contains(">Node 2 7</a>"));
        web.get("impl_action.cnc?CNC_IMPL_ACTION_TreeActions%23collapse=x&elemPath=2" + status);
        // Once node 2 is collapsed again, only the root and its eight children remain as links.
        assertEquals("Node /|Node 0|Node 1|Node 2|Node 3|Node 4|Node 5|Node 6|Node 7|", all(">(Node [^<]*)</a>"));
        // A cnc_goto_ URL with CNC_STATUS=cncStatusNoCheck jumps straight to the page for node
        // 2_3, whose eighth child field, name[7], is checked next.
        web.get("cnc_goto_knoten.cnc?elemPath=2_3&CNC_STATUS=cncStatusNoCheck");
        assertEquals("Node 2 3 7", web.fieldValue("name[7]"));
        click("name", "Zweig", "cnc_button_zurueck", "x");
        web.get("impl_action.cnc?CNC_IMPL_ACTION_TreeActions%23expand=x&elemPath=2" + status);
        // After renaming and going back, expanding node 2 shows the new name, so the change
        // reached the tree.
        assertTrue(web.page.contains(">Zweig</a>"));
    }

    @Test
    public void ordering() throws Exception {
        String artNr = "<tr><td>(\\d+)</td>";
        click("cnc_button_bestellung", "x");
        // Indices are zero-based: index 1 opens order 002.
        assertTrue(click("cnc_button_waehlen_cnc_index_1", "x").contains("<h1>Bestellung 002</h1>"));
        click("posMenge[0]", "3", "cnc_button_hinzufuegen", "x");
        click("cnc_button_waehlen_cnc_index_4", "x");
        click("cnc_button_einfuegen_cnc_index_1", "x");
        click("cnc_button_waehlen_cnc_index_6", "x");
        click("cnc_button_artikel_cnc_index_0", "x");
        click("cnc_button_waehlen_cnc_index_99", "x");
        // Article numbers appear as ten-digit, zero-padded cells.
        assertTrue(all(artNr).startsWith("0000000100|0000000007|0000000012|"));
        assertTrue(all(artNr).endsWith("|0000000172|0000000005|"));
        // The quantity entered as 3 comes back as 3.0.
        assertEquals("3.0", web.fieldValue("posMenge[0]"));
        click("cnc_button_bearbeiten_cnc_index_0", "x");
        // An empty description is refused with a validation message.
        assertTrue(click("bez", "", "me", "kg", "cnc_button_ok", "x").contains("Bitte Bezeichnung Eingeben"));
        assertTrue(click("bez", "Hut neu", "me", "kg", "cnc_button_ok", "x").contains("<td>Hut neu</td>"));
        assertTrue(click("cnc_button_bearbeiten_cnc_index_1", "x").contains("bearbeiten</h1>"));
        click("bez", "Hose", "me", "kg", "cnc_button_ok", "x");
        click("cnc_button_zurueck", "x");
        // A new order gets the next number, 011.
        assertTrue(click("cnc_button_neu", "x").contains("<h1>Bestellung 011</h1>"));
        click("cnc_button_hinzufuegen", "x");
        click("cnc_button_waehlen_cnc_index_0", "x");
        click("cnc_button_zurueck", "x");
        // substring(0, 9) keeps exactly the first three entries, "18|20|18|", which is nine
        // characters.
        assertEquals("18|20|18|", all("<td>(\\d+)</td>\\s*<td><input").substring(0, 9));
        assertTrue(web.page.contains("<td>Bestellung 011</td>\n<td>1</td>"));
    }

    @Test
    public void chosenArticleOpensItsPageMarked() throws Exception {
        click("cnc_button_bestellung", "x");
        click("cnc_button_waehlen_cnc_index_1", "x");
        click("cnc_button_artikel_cnc_index_3", "x");
        // The page has ten rows: the arrow marks the chosen article in the first cell, and the
        // other nine first cells are empty.
        assertEquals("&rarr;||||||||||", all("<tr><td>([^<]*)</td>"));
        assertTrue(web.page.contains("<tr><td>&rarr;</td>\n<td>0000000032</td>"));
    }

    @Test
    public void articlePages() throws Exception {
        String artNr = "<td>(\\d{10})</td>";
        click("cnc_button_bestellung", "x");
        click("cnc_button_waehlen_cnc_index_1", "x");
        click("cnc_button_hinzufuegen", "x");
        click("cnc_button_last", "x");
        // The last page runs from 171 to 180, so ten articles per page and 180 in all.
        assertTrue(all(artNr).startsWith("0000000171|") && all(artNr).endsWith("|0000000180|"));
        click("cnc_button_first", "x");
        click("cnc_button_prev", "x");
        // prev on the first page stays on page one.
        assertTrue(all(artNr).startsWith("0000000001|"));
        for (int i = 0; i < 5; i++) {
            click("cnc_button_next", "x");
        }
        // Five next clicks from page one reach page six, which starts at 51.
        assertTrue(all(artNr).startsWith("0000000051|"));
        click("cnc_button_prev", "x");
        assertTrue(all(artNr).startsWith("0000000041|") && all(artNr).endsWith("|0000000050|"));
        click("cnc_button_waehlen_cnc_index_44", "x");
        // Index 44 counts across pages from zero, so it picks article 45.
        assertTrue(all("<tr><td>(\\d+)</td>").endsWith("|0000000172|0000000045|"));
    }

    @Test
    public void newArticleNeedsAnUnusedNumber() throws Exception {
        click("cnc_button_bestellung", "x");
        click("cnc_button_waehlen_cnc_index_0", "x");
        click("cnc_button_hinzufuegen", "x");
        click("cnc_button_neu", "x");
        // Number 180 already exists, so the new article is refused; 181 is free.
        assertTrue(click("artNr", "180", "bez", "Schal", "me", "St", "cnc_button_ok", "x").contains(
            "Bitte Artikel-Nummer Korrigieren, Artikel-Nummer schon verwendet"));
        assertTrue(click("artNr", "181", "bez", "Schal", "me", "St", "cnc_button_ok", "x").contains(
            "<tr><td>&rarr;</td>\n<td>0000000181</td><td>Schal</td>"));
        // The new article sits at index 180, right after the 180 existing ones.
        assertTrue(click("cnc_button_waehlen_cnc_index_180", "x").contains("<tr><td>0000000181</td>\n<td>Schal</td>"));
    }

    @Test
    public void customersAndSuppliers() throws Exception {
        click("cnc_button_frames", "x");
        assertEquals("Kunde0", web.fieldValue("nachName[0]"));
        click("cnc_button_lieferanten", "x");
        assertEquals("Lieferant9", web.fieldValue("nachName[9]"));
        // Saving is refused; only a fragment of the message is matched.
        assertTrue(click("cnc_button_speichern", "x").contains("nicht m"));
    }

    @Test
    public void spreadsheet() throws Exception {
        click("cnc_button_aktien", "x");
        // The four cells start at 1.0, 4.0, 9.0 and 16.0.
        assertEquals("1.0|4.0|9.0|16.0|", all("<td>([\\d.]+)</td>"));
        click("anzahl[1]", "10", "preis[1]", "2.5", "cnc_button_rechnen", "x");
        // Row 1 recalculates to 10 × 2.5 = 25.0, and the other rows keep their values.
        assertEquals("1.0|25.0|9.0|16.0|", all("<td>([\\d.]+)</td>"));
        assertTrue(click("cnc_button_speichern", "x").contains("nicht m"));
    }
}
