/*
 * Checks the SQL that PersistensHelper builds for a BESTPOS bean by running it on H2 and reading
 * the rows back. The setUp method must run first: it opens the shared connection, creates the
 * table and builds a context whose session reports the current user. The insert and read helpers
 * give each test a round trip, so the tests can compare the bean they wrote with a fresh bean
 * filled from the result set.
 */
package de.renvavan.persistens;

import de.renvavan.CncContext;
import de.renvavan.persistens.example.PersistensExample.Artikel;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.List;

import javax.servlet.http.HttpSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mapping rules of the BESTPOS block in the test cnc.properties, run on H2 (testdb).
 */
public class PersistensHelperTest {

    /**
     * Bean mapped to BESTPOS; objectId starts at -1, and getInsertSQLStatement writes the
     * generated key into it. setChanged does nothing, so this bean keeps no change state.
     */
    public static class Position implements IStorable {
        long objectId = -1;
        Long bestellungId;
        Boolean erledigt;
        String status, anleger;
        Timestamp angelegt, geaendert;
        Integer nr;

        public long getObjectId() { return objectId; }
        public void setObjectId(long p) { objectId = p; }
        public Long getBestellungId() { return bestellungId; }
        public void setBestellungId(Long p) { bestellungId = p; }
        public Boolean getErledigt() { return erledigt; }
        public void setErledigt(Boolean p) { erledigt = p; }
        public String getStatus() { return status; }
        public void setStatus(String p) { status = p; }
        public String getAnleger() { return anleger; }
        public void setAnleger(String p) { anleger = p; }
        public Timestamp getAngelegt() { return angelegt; }
        public void setAngelegt(Timestamp p) { angelegt = p; }
        public Timestamp getGeaendert() { return geaendert; }
        public void setGeaendert(Timestamp p) { geaendert = p; }
        public Integer getNr() { return nr; }
        public void setNr(Integer p) { nr = p; }
        public void setChanged(boolean p) { }
    }

    /**
     * Opened once in setUp, shared by every test and closed in tearDown.
     */
    static Connection con;
    static CncContext cncContext;

    @BeforeClass
    public static void setUp() throws Exception {
        PersistensHelper.init();
        con = DbConnectionFactory.makeDBConnection("testdb");
        // IF NOT EXISTS lets the table survive earlier runs on the same database. The NR default
        // of 7 is what a read returns, because the insert never writes NR.
        con.createStatement().execute("CREATE TABLE IF NOT EXISTS BESTPOS (ID BIGINT PRIMARY KEY, BESTELLUNG_ID BIGINT,"
            + " ERLEDIGT SMALLINT, STATUS VARCHAR(9), ANGELEGT TIMESTAMP, GEAENDERT TIMESTAMP, ANLEGER VARCHAR(9), NR INT DEFAULT 7)");
        // The proxy answers every HttpSession call with "anna", whatever method is asked. The user
        // name therefore reaches the SQL, where it appears as 'ANNA'.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
            new Class[]{HttpSession.class}, (proxy, method, args) -> "anna");
        cncContext = new CncContext(null, null, session, null);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        con.close();
    }

    /**
     * pErledigt must not be null, since the ternary below unboxes it. The bean's ALT, BERT and 99
     * are expected to be overridden or dropped.
     */
    static Position insert(Boolean pErledigt) throws Exception {
        Position p = new Position();
        p.bestellungId = 5L;
        p.erledigt = pErledigt;
        p.status = "ALT";
        p.anleger = "BERT";
        // A set timestamp is written as a formatted literal on insert. On update, GEAENDERT
        // becomes CURRENT TIMESTAMP instead.
        p.geaendert = Timestamp.valueOf("2024-01-02 03:04:05");
        p.nr = 99;
        String sql = PersistensHelper.getInsertSQLStatement(p, cncContext);
        // readOnly NR left out; generated key, fixed value and user also written into the bean
        assertEquals("INSERT INTO BESTPOS (ID, BESTELLUNG_ID, ERLEDIGT, STATUS, ANGELEGT, GEAENDERT, ANLEGER) VALUES ("
            + p.objectId + ", 5, " + (pErledigt ? "1" : "-1") + ", 'NEU', CURRENT TIMESTAMP, '2024-01-02-03.04.05.000000', 'ANNA')", sql);
        assertEquals("NEU", p.status);
        assertEquals("ANNA", p.anleger);
        con.createStatement().executeUpdate(sql);
        return p;
    }

    /**
     * Builds the SELECT from the helper's column list and ID clause, so only the given objectId is
     * set on the bean beforehand.
     */
    static Position read(long pId) throws Exception {
        Position p = new Position();
        p.objectId = pId;
        ResultSet rs = con.createStatement().executeQuery("SELECT " + PersistensHelper.getSelectFieldsStr(p)
            + " FROM BESTPOS WHERE " + PersistensHelper.getSelectIdWhereKlausel(p));
        rs.next();
        PersistensHelper.readResultSet(p, rs);
        return p;
    }

    @Test
    public void insertAppliesFieldOptions() throws Exception {
        // ERLEDIGT was stored as -1 and reads back as FALSE; NR reads back as the column default
        // 7.
        Position p = read(insert(false).objectId);
        assertEquals(Boolean.FALSE, p.erledigt);
        assertEquals(Integer.valueOf(7), p.nr);
        assertNotNull(p.angelegt);
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), p.geaendert);
        assertEquals("NEU", p.status);
    }

    @Test
    public void updateAppliesFieldOptions() throws Exception {
        Position p = insert(true);
        Position q = read(p.objectId);
        assertEquals(Boolean.TRUE, q.erledigt);
        Timestamp angelegt = q.angelegt;
        p.status = "OK";
        p.anleger = "BERT";
        // A null Boolean is expected to be written as SQL null, not as 1 or -1.
        p.erledigt = null;
        // noUpdate ANLEGER, readOnly NR and insert-only ANGELEGT left out
        String sql = PersistensHelper.getUpdateSQLStatement(p, cncContext);
        assertEquals("UPDATE BESTPOS SET ID=" + p.objectId + ", BESTELLUNG_ID=5, ERLEDIGT=null, STATUS='OK', GEAENDERT=CURRENT TIMESTAMP WHERE ID="
            + p.objectId, sql);
        con.createStatement().executeUpdate(sql);
        q = read(p.objectId);
        assertNull(q.erledigt);
        assertEquals("ANNA", q.anleger);
        // ANGELEGT keeps its insert value because the update leaves the column out.
        assertEquals(angelegt, q.angelegt);
        assertEquals("OK", q.status);
    }

    /**
     * The first getList loads Position rows and the delete then runs straight on the table. A
     * second, new DatabaseStore still returns an equal list that contains the deleted row, so the
     * cache outlives the store instance.
     */
    @Test
    public void getListReadsTheTableOnceOnlyForCacheTrue() throws Exception {
        Position p = insert(false);
        List cached = new DatabaseStore().getList(Position.class);
        con.createStatement().executeUpdate(PersistensHelper.getDeleteSQLStatement(p));
        // the same beans, the deleted row among them
        List again = new DatabaseStore().getList(Position.class);
        assertEquals(cached, again);
        assertTrue(again.stream().anyMatch(o -> ((Position) o).objectId == p.objectId));
        // cache=false: Artikel (cncdb) is read afresh
        Connection cncdb = DbConnectionFactory.makeDBConnection("cncdb");
        cncdb.createStatement().execute("CREATE TABLE ARTIKEL (ID BIGINT PRIMARY KEY, NAME VARCHAR(40), AKTIV SMALLINT, GEAENDERT TIMESTAMP)");
        // A default Artikel with a null context gives getList one row to return.
        cncdb.createStatement().executeUpdate(PersistensHelper.getInsertSQLStatement(new Artikel(), null));
        // assertNotSame compares identity: two reads of the same row must yield two distinct bean
        // objects.
        assertNotSame(new DatabaseStore().getList(Artikel.class).get(0), new DatabaseStore().getList(Artikel.class).get(0));
        cncdb.close();
    }
}
