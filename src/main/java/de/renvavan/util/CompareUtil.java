/*
 * Null-tolerant comparisons. compare treats two nulls as equal, orders a single null before any
 * value, and otherwise calls compareTo. Each public predicate tests the sign of that result. For
 * example, less(null, 5) gets -1 and returns true.
 */
package de.renvavan.util;

/**
 *  null-sichere Vergleiche über compareTo (null ist kleiner als jeder Wert, BigDecimal 1.0 gleich 1).
 *  Nicht vergleichbare Typen werfen ClassCastException.
 */
public final class CompareUtil {

    private CompareUtil() {
        // don't instantiate
    }

    private static int compare(Comparable c1, Comparable c2) {
        if (c1 == null || c2 == null) {
            // A single null gives -1 when it is the first argument and 1 when it is the second, so
            // greater(3, null) is true and equals(null, null) is true.
            return c1 == c2 ? 0 : (c1 == null ? -1 : 1);
        }
        return c1.compareTo(c2);
    }

    public static boolean equals(Comparable c1, Comparable c2) {
        return compare(c1, c2) == 0;
    }

    public static boolean notEquals(Comparable c1, Comparable c2) {
        return compare(c1, c2) != 0;
    }

    public static boolean less(Comparable c1, Comparable c2) {
        return compare(c1, c2) < 0;
    }

    public static boolean lessEqual(Comparable c1, Comparable c2) {
        return compare(c1, c2) <= 0;
    }

    public static boolean greater(Comparable c1, Comparable c2) {
        return compare(c1, c2) > 0;
    }

    public static boolean greaterEqual(Comparable c1, Comparable c2) {
        return compare(c1, c2) >= 0;
    }
}
