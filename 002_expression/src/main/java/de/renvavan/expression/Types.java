package de.renvavan.expression;

/**
 * Utility methods for Expression return type checks.
 * 
 */
public class Types {
    /**
     * Static helpers only; the constructor is private so the class is never instantiated.
     */
    private Types()
    {
    }

    /**
     * Checks if a given class is included in an array of classes.
     * 
     * @param pSearchClass
     *            the class that is searched for.
     * @param pClassArr
     *            the array of classes that are allowedreturn types / supported return types.
     * @return true, if the class is included in pClassArr, else otherwise.
     */
    public static boolean isIn(final Class pSearchClass, final Object[] pClassArr)
    {
	if (pClassArr != null) {
	    for (int i = 0; i < pClassArr.length; i++) {
		// Matches when an entry is pSearchClass itself or a subtype of it, so searching
		// Number.class matches BigDecimal.class. Entries that are not Class objects, such as
		// NULL_CLASS or UNKNOWN_CLASS, are skipped. A null or empty array gives false.
		if (pClassArr[i] instanceof Class && pSearchClass.isAssignableFrom((Class)pClassArr[i])) { return true; }
	    }
	    return false;
	} else {
	    return false;
	}
    }

    /**
     * Checks if at least one of the array items is of type {@link Types#UNKNOWN_CLASS}. TODO: check other than
     * unknown types here?
     * 
     * @param pClassArr
     *            the array of classes to be checked.
     * @return true, if one of the classes in pClassArr is unknown, else otherwise.
     */
    public static boolean contentsUnknown(final Object[] pClassArr)
    {
	if (pClassArr != null) {
	    for (int i = 0; i < pClassArr.length; i++) {
		// Unknown does not override equals, so this matches only the shared UNKNOWN_CLASS
		// instance.
		if (UNKNOWN_CLASS.equals(pClassArr[i])) { return true; }
	    }
	    return false;
	} else {
	    return false;
	}
    }

    /**
     * Checks whether a given class is contained within a list of classes or if the array contains at least one class of
     * type Types.UNKNOWN_CLASS.
     * 
     * @param pSearchClass
     *            the class that is searched for in the array.
     * @param pClassArr
     *            the array that might contain the searched class or might not.
     * @return true if one of the two conditions is true, false otherwise.
     */
    public static boolean isInOrUnknown(final Class pSearchClass, final Object[] pClassArr)
    {
	if (pClassArr != null) {
	    for (int i = 0; i < pClassArr.length; i++) {
		final Object typ = pClassArr[i];
		// The unknown marker is tested first, so an array holding UNKNOWN_CLASS accepts any search
		// class.
		if (UNKNOWN_CLASS.equals(typ)) { return true; }
		if (typ instanceof Class && pSearchClass.isAssignableFrom((Class)typ)) { return true; }
	    }
	    return false;
	} else {
	    return false;
	}
    }

    /**
     * Returns the type names of an array of ints in a readable form.
     * 
     * @param iTypesArr
     *            the array of <code>int</code> values to be made readable.
     * @return the type names of all type ints in iTypesArr in a readable form.
     */
    public static String arr2str(final int[] iTypesArr)
    {
	String retStr = "[";
	// iTypesArr must not be null; an empty array gives "[]", and {2, 3} gives "[RET_TYPE_BOOL,
	// RET_TYPE_NUM]".
	for (int i = 0; i < iTypesArr.length; i++) {
	    retStr += typ2str(iTypesArr[i]);
	    if (i < iTypesArr.length - 1) {
		retStr += ", ";
	    }
	}
	retStr += "]";
	return retStr;
    }

    /**
     * Returns the name of the type int.
     * 
     * @param pTypeInt
     *            the type int to be made readable.
     * @return the name of the type int in a readable form.
     */
    public static String typ2str(final int pTypeInt)
    {
	switch (pTypeInt) {
	    case 0:
		return "RET_TYPE_UNKNOWN";
	    case 1:
		return "RET_TYPE_NULL";
	    case 2:
		return "RET_TYPE_BOOL";
	    case 3:
		return "RET_TYPE_NUM";
	    case 4:
		return "RET_TYPE_STRING";
	    case 5:
		return "RET_TYPE_DATE";
	    case 6:
		return "RET_TYPE_EXPRESSION";
	    case 7:
		return "RET_TYPE_VARIABLE";
	    case 8:
		return "RET_TYPE_STRING_ARRAY";
	    case 9:
		return "RET_TYPE_LIST_OR_ARRAY";
	    case 10:
		return "RET_TYPE_DAY_OF_WEEK";
	}
	
	// Values outside 0..10 give this placeholder instead of throwing.
	return "???";
    }

    /**
     * Marker type; the constructor is package-private, so instances come from this package and are
     * compared by identity.
     */
    public static class Null {
	// used to indicate a null return
	Null()
	{
	}
    }

    public static final Null NULL_CLASS = new Null();

    public static class Unknown {
	// used to indicate an unknown return type
	Unknown()
	{
	}
    }

    public static final Unknown UNKNOWN_CLASS = new Unknown();
}
