/*
 * Runs one bean through the helper's SQL generation against the cncdb connection. main creates
 * ARTIKEL, then runs insert, update and delete statements built by PersistensHelper and prints
 * each one with its affected row count. It then selects schraube by its id where clause, maps each
 * row into a new Artikel, closes the connection, writes a dump of Artikel to a file and prints
 * that file. Artikel is the bean named in the properties block; its get and set methods carry the
 * values the helper reads and fills.
 */
package de.renvavan.persistens.example;

import de.renvavan.persistens.DbConnectionFactory;
import de.renvavan.persistens.IStorable;
import de.renvavan.persistens.PersistensHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Beispiel: das Bean Artikel nach seinem Block in cnc.properties in die H2-Datenbank cncdb (DB2-Modus) einfügen,
 * lesen, ändern, löschen und als SQL-Skript ausgeben.
 */
public class PersistensExample {

    /**
     *@param args [0] die Dump-Datei, sonst target/persistens-dump.sql
     */
    public static void main(String[] args) throws Exception {
        String fileName = args.length > 0 ? args[0] : "target/persistens-dump.sql";
        // Runs before any other PersistensHelper call in this method.
        PersistensHelper.init();
        Connection con = DbConnectionFactory.makeDBConnection("cncdb");
        Statement stmt = con.createStatement();
        stmt.execute("CREATE TABLE ARTIKEL (ID BIGINT PRIMARY KEY, NAME VARCHAR(40), AKTIV SMALLINT, GEAENDERT TIMESTAMP)");
        Artikel schraube = new Artikel();
        schraube.setName("Schraube");
        schraube.setAktiv(Boolean.TRUE);
        Artikel mutter = new Artikel();
        mutter.setName("Mutter");
        mutter.setAktiv(Boolean.FALSE);
        // no currentUser fields, so no CncContext is needed
        execute(stmt, PersistensHelper.getInsertSQLStatement(schraube, null));
        execute(stmt, PersistensHelper.getInsertSQLStatement(mutter, null));
        schraube.setName("Schraube M4");
        // Built from schraube's current state, so the new name Schraube M4 appears in the
        // statement.
        execute(stmt, PersistensHelper.getUpdateSQLStatement(schraube, null));
        // After this delete, the dump written below reflects a table without mutter's row.
        execute(stmt, PersistensHelper.getDeleteSQLStatement(mutter));
        String selectStr = "SELECT " + PersistensHelper.getSelectFieldsStr(schraube) + " FROM "
            + PersistensHelper.getTableName(schraube) + " WHERE " + PersistensHelper.getSelectIdWhereKlausel(schraube);
        System.out.println(selectStr);
        // Each row is read into a fresh Artikel, so the printed values come from the database and
        // not from schraube.
        ResultSet rs = stmt.executeQuery(selectStr);
        while (rs.next()) {
            Artikel artikel = new Artikel();
            PersistensHelper.readResultSet(artikel, rs);
            System.out.println("  -> " + artikel);
        }
        // Closed before the dump, which is given only the class, the file name and null, not this
        // connection.
        con.close();
        System.out.println("writeSQLDumpToFile " + fileName + ": "
            + PersistensHelper.writeSQLDumpToFile(Artikel.class, fileName, null));
        // Reads the whole dump back as text in the platform charset to show what was written.
        System.out.print(new String(Files.readAllBytes(Paths.get(fileName))));
    }

    /**
     * Prints the statement followed by executeUpdate's count, for example 1 row(s) after a
     * successful insert.
     */
    private static void execute(Statement pStmt, String paStrSQL) throws Exception {
        System.out.println(paStrSQL + "  -> " + pStmt.executeUpdate(paStrSQL) + " row(s)");
    }

    /**
     * Das Bean zum Block databasebeanclass=de.renvavan.persistens.example.PersistensExample$Artikel.
     */
    public static class Artikel implements IStorable {
        /**
         * Stays -1 until set, the value IStorable.getObjectId uses for no key.
         */
        private long objectId = -1;
        private String name;
        private Boolean aktiv;
        private Timestamp geaendert;

        public long getObjectId() {
            return objectId;
        }

        public void setObjectId(long pObjectId) {
            objectId = pObjectId;
        }

        public String getName() {
            return name;
        }

        public void setName(String paStrName) {
            name = paStrName;
        }

        public Boolean getAktiv() {
            return aktiv;
        }

        public void setAktiv(Boolean pAktiv) {
            aktiv = pAktiv;
        }

        public Timestamp getGeaendert() {
            return geaendert;
        }

        public void setGeaendert(Timestamp pGeaendert) {
            geaendert = pGeaendert;
        }

        /**
         * Left empty, so the example keeps no change state.
         */
        public void setChanged(boolean pChanged) {
        }

        public String toString() {
            return objectId + " " + name + " " + aktiv + " " + geaendert;
        }
    }
}
