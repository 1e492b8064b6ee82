package de.renvavan.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 *  Verschieben von Listenelementen; an den Enden passiert nichts
 */
public final class ArrayListUtil {

    private ArrayListUtil() {
        // don't instantiate
    }

    /**
     *  tauscht das Element an index mit seinem Vorgänger
     */
    public static void moveUp(ArrayList list, int index) {
        if (index > 0 && index < list.size()) {
            Collections.swap(list, index, index - 1);
        }
    }

    /**
     *  tauscht das Element an index mit seinem Nachfolger
     */
    public static void moveDn(ArrayList list, int index) {
        moveUp(list, index + 1);
    }
}
