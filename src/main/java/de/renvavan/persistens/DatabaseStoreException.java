package de.renvavan.persistens;

/**
 * Fehler beim Lesen oder Schreiben eines Datenbankbeans.
 */
public class DatabaseStoreException extends Exception {
}
