/*
 * Runs the example program with a temporary file as its only argument, then checks that the file
 * holds a delete of ARTIKEL followed by one insert for the single row left.
 */
package de.renvavan.persistens;

import de.renvavan.persistens.example.PersistensExample;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PersistensExampleTest {

    @Test
    public void exampleInsertsUpdatesDeletesAndDumpsTheRemainingRow() throws Exception {
        File dump = File.createTempFile("dump", ".sql");
        PersistensExample.main(new String[]{dump.getPath()});
        // the dump draws a new key, 3, for the one row left (1 updated, 2 deleted)
        assertEquals("DELETE FROM ARTIKEL\nINSERT INTO ARTIKEL (ID, NAME, AKTIV, GEAENDERT) VALUES (3, 'Schraube M4', 1, CURRENT TIMESTAMP)\n",
            new String(Files.readAllBytes(dump.toPath()), "UTF-8"));
        // The temp file is removed only when the assertion passes.
        dump.delete();
    }
}
