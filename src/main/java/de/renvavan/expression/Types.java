/*
 * Names the int codes for return types used in static type checking, with helpers that test
 * whether a code is in a type set and render sets for messages. RET_TYPE_UNKNOWN acts as a
 * wildcard in isInOrUnknown.
 */
package de.renvavan.expression;

public class Types
{
    /**
     * Codes are plain ints, so a set of possible types is an int array compared by value.
     */
    public final static int RET_TYPE_UNKNOWN = 0;
    public final static int RET_TYPE_NULL = 1;
    public final static int RET_TYPE_BOOL = 2;
    public final static int RET_TYPE_NUM = 3;
    public final static int RET_TYPE_STRING = 4;
    public final static int RET_TYPE_DATE = 5;
    public final static int RET_TYPE_EXPRESSION = 6;
    public final static int RET_TYPE_VARIABLE = 7;
    public final static int RET_TYPE_STRING_ARRAY = 8;
    public final static int RET_TYPE_LIST_OR_ARRAY = 9;

    // no instances, only static methods.
    private Types() {}

    /**
     * @param iPa
     * @param iArrPa
     * @return true if iPa is in iArrPa else false.
     */
    public static boolean isIn( int iPa, int[] iArrPa ) {
        // A null array counts as containing nothing, so the result is false.
        if (iArrPa != null) {
            for(int i=0; i<iArrPa.length; i++) {
                if ( iArrPa[i] == iPa ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param iArrPa
     * @return true if RET_TYPE_UNKNOWN is in iArrPa else false.
     */
    public static boolean contentsUnknown( int[] iArrPa ) {
        if (iArrPa != null) {
            for(int i=0; i<iArrPa.length; i++) {
                if ( iArrPa[i] == RET_TYPE_UNKNOWN ) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * @param iPa
	 * @param iArrPa
	 * @return true if iPa or RET_TYPE_UNKNOWN is in iArrPa else false.
	 */
	public static boolean isInOrUnknown( int iPa, int[] iArrPa ) {
	    if (iArrPa != null) {
	        for(int i=0; i<iArrPa.length; i++) {
	            // An unknown entry matches any requested type, e.g. isInOrUnknown(RET_TYPE_NUM,
	            // {RET_TYPE_UNKNOWN}) is true while isIn gives false.
	            if ( iArrPa[i] == iPa || iArrPa[i] == RET_TYPE_UNKNOWN ) {
					return true;
	            }
			}
	    }
	    return false;
	}

    /**
     * Expects a non-null array, unlike the checks above; e.g. {2, 3} becomes "[RET_TYPE_BOOL,
     * RET_TYPE_NUM]" and {} becomes "[]".
     */
    public static String arr2str( int[] iTypesArr ) {
		String retStr = "[";
		for(int i=0; i<iTypesArr.length; i++) {
			retStr += typ2str(iTypesArr[i]);
			if (i<iTypesArr.length-1) {
				retStr += ", ";
			}
		}
		retStr += "]";
		return retStr;
	}

	public static String typ2str( int pTypeInt ) {
		switch(pTypeInt) {
				case RET_TYPE_UNKNOWN: return "RET_TYPE_UNKNOWN";
				case RET_TYPE_NULL: return "RET_TYPE_NULL";
				case RET_TYPE_BOOL: return "RET_TYPE_BOOL";
				case RET_TYPE_NUM: return "RET_TYPE_NUM";
				case RET_TYPE_STRING: return "RET_TYPE_STRING";
				case RET_TYPE_DATE: return "RET_TYPE_DATE";
				case RET_TYPE_EXPRESSION: return "RET_TYPE_EXPRESSION";
                case RET_TYPE_VARIABLE: return "RET_TYPE_VARIABLE";
				case RET_TYPE_STRING_ARRAY: return "RET_TYPE_STRING_ARRAY";
		}
		// Any code without a case in the switch, and any other int, renders as "???".
		return "???";
	}

}
