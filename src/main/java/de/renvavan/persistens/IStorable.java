package de.renvavan.persistens;

/**
 * Ein Datenbankbean, dessen Tabelle und Felder im xxx.properties beschrieben sind (siehe PersistensHelper).
 */
public interface IStorable {
    /**
     * Der Wert des Primärschlüssels, -1 für keinen.
     */
    long getObjectId();

    void setChanged(boolean pChanged);
}
