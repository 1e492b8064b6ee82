package de.renvavan.util;

/**
 *  Instanziieren über den public no-arg Konstruktor
 */
public final class ClassBuilder {

    private ClassBuilder() {
        // don't instantiate
    }

    /**
     *@param  aClass
     *@return         neue Instanz; RuntimeException, wenn das nicht geht
     */
    public static Object build(Class aClass) {
        try {
            return aClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot build " + aClass + ": " + e);
        }
    }

    /**
     *@param  aClass
     *@return         neue Instanz oder null (der Fehler wird geloggt)
     */
    public static Object buildCatched(Class aClass) {
        try {
            return build(aClass);
        } catch (RuntimeException e) {
            Log.fatal(e);
            return null;
        }
    }
}
