/*
 * Checks KeyGenerator.getNextKey against tables in "testdb". The first call for a table starts
 * from the column maximum plus one, and later calls count on without reading the table. A missing
 * table fails with a RuntimeException.
 */
package de.renvavan.persistens;

import java.sql.Connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class KeyGeneratorTest {

    @Test
    public void continuesFromTableMaxThenCountsInMemory() throws Exception {
        Connection con = DbConnectionFactory.makeDBConnection("testdb");
        con.createStatement().execute("CREATE TABLE KEYTEST (ID BIGINT); INSERT INTO KEYTEST VALUES (41)");
        assertEquals(42, KeyGenerator.getNextKey("testdb", "KEYTEST", "ID"));
        con.createStatement().execute("INSERT INTO KEYTEST VALUES (100)");
        // The result is 43, not 101: the row with 100, inserted after the first call, is not read
        // again.
        assertEquals(43, KeyGenerator.getNextKey("testdb", "KEYTEST", "ID"));
        con.close();
    }

    @Test
    public void startsAtOneForEmptyTableAndGivesNoKeyForMissingTable() throws Exception {
        Connection con = DbConnectionFactory.makeDBConnection("testdb");
        con.createStatement().execute("CREATE TABLE KEYEMPTY (ID BIGINT)");
        con.close();
        // An empty table starts at 1.
        assertEquals(1, KeyGenerator.getNextKey("testdb", "KEYEMPTY", "ID"));
        assertEquals(2, KeyGenerator.getNextKey("testdb", "KEYEMPTY", "ID"));
        try {
            KeyGenerator.getNextKey("testdb", "NO_SUCH_TABLE", "ID");
            fail("a key without its table");
        } catch (RuntimeException e) {
        }
        con = DbConnectionFactory.makeDBConnection("testdb");
        con.createStatement().execute("CREATE TABLE NO_SUCH_TABLE (ID BIGINT); INSERT INTO NO_SUCH_TABLE VALUES (5)");
        con.close();
        // The result is 6 after the earlier failure. The failed call left no counter behind, and
        // this call reads the maximum 5 from the newly created table.
        assertEquals(6, KeyGenerator.getNextKey("testdb", "NO_SUCH_TABLE", "ID"));
    }
}
