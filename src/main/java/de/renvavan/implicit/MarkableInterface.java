package de.renvavan.implicit;

/**
 * Listenelement, das zum Entfernen markiert werden kann (CncUtil.removeForMark).
 */
public interface MarkableInterface {

    boolean getMark();
}
