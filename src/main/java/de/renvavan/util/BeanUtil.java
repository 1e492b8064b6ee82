/*
 * Reads and writes bean properties by reflection, trying a public field first and then a get or
 * set method named from the property. Values that don't fit the target type are turned into it by
 * convertToClass, which boxes primitives through type2Class and calls a one-argument constructor
 * of the target. setIndexed and getIndexed parse names like items[3] and send them either to an
 * element of a List or to an indexed getter or setter taking an int. getMethod finds methods by
 * exact name and parameter types, treating a primitive and its wrapper as equal.
 */
package de.renvavan.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public final class BeanUtil {

    private static final Object[] EMPTY_OBJ_ARR = new Object[0];     //Zur Vermeidung unnötiger Objektabrufe.

    private BeanUtil(){}

    /**
     * @param bean       Der Zu setzende bean
     * @param property   propery
     * @param value      Wert
     */
    @SuppressWarnings("unchecked")
	public static void set(Object bean, String property, Object value){

	// getField finds only public fields, inherited ones included; a failure just leaves field
	// null, so the setter path is tried.
	Field field = null;
	try{
	    // mal versuchen den member direkt anzusprechen
		field = bean.getClass().getField(property);
	}catch(Exception ex){
	}

	if(field != null &&
	   Modifier.isPublic(field.getModifiers())){

	    try{
		// type2Class lets an Integer value go into an int field, since both map to
		// java.lang.Integer.
		if(field.getType().isInstance(value) ||
		   type2Class(field.getType()).equals(type2Class(value.getClass()))){
		    field.set(bean, value);
		    return;
		}else{
		    try{
			// convertToClass returns null instead of throwing when no fitting constructor exists,
			// so null may be assigned; only a failing assignment reaches the log and falls through
			// to the setter search.
			Object obj = convertToClass(value, field.getType());
			field.set(bean, obj);
			return;
		    }catch(Exception ex){
			Log.fatal(ex);
		    }
		}
	    }catch(Exception ex){
			Log.fatal(ex);
	    	// Failures in the type check or the direct assignment reach the caller as a
	    	// RuntimeException, while conversion failures are only logged.
	    	throw new RuntimeException("error on set access on field " + field +
					" with value: " + bean + "(" + (bean != null ? bean.getClass().getName() : "") + ")");
	    }
	}

	String setProp = "set" + StringUtil.upper1(property);
	try{
	    // Rausfinden ob es sich um einen String- oder Int Parameter handelt.
	    Method[] methodArray = bean.getClass().getMethods();

	    // Tries each one-parameter public method named set plus StringUtil.upper1 of the property,
	    // in getMethods order, and returns after the first successful invoke; if none matches, the
	    // bean stays unchanged and nothing is logged.
	    for(int i = 0; i < methodArray.length; i++){

		if(setProp.equals(methodArray[i].getName())){
		    // Parameteranzahl muss 1 sein.

		    Class[] paramClassArray = methodArray[i].getParameterTypes();
		    if(paramClassArray.length == 1){

			// A null value is passed directly only to a reference-type parameter; for a primitive
			// parameter it goes through convertToClass instead.
			if(value == null ? !paramClassArray[0].isPrimitive() :
			   (paramClassArray[0].isInstance(value) ||
			    type2Class(paramClassArray[0]).equals(type2Class(value.getClass())))){
				Object[] paramArr = {value};
			    methodArray[i].invoke(bean, paramArr);
		            return;
			}else{
			    try{
				Object obj = convertToClass(value, paramClassArray[0]);
				Object[] paramArr = {obj};
			        methodArray[i].invoke(bean, paramArr);
			        return;
			    }catch(Exception ex){
					Log.fatal("error on invoke " + methodArray[i] +
						" on object: " + bean + "(" +
						(bean != null ? bean.getClass().getName() : "") + ")");
					Log.fatal(ex);
			    }
			}
		    }
		}
	    }
	}catch(Exception ex){
	    Log.fatal("error on invoke " + setProp +
			" on object: " + bean + "(" +
			(bean != null ? bean.getClass().getName() : "") + ")");
	    Log.fatal(ex);
	}
    }

    /**
     * @param bean       Das zu durchsuchende bean
     * @param propertyName       property
     * @return    Der Wert
     */
    public static Object get(Object bean, String propertyName){

	Field field = null;
	try{
	    // mal versuchen den member direkt anzusprechen
		field = bean.getClass().getField(propertyName);
	}catch(Exception ex){
	}

	if(field != null && Modifier.isPublic(field.getModifiers())){
	    try{
		return field.get(bean);
	    }catch(Exception ex){
			Log.fatal(ex);
	    	throw new RuntimeException("error on get access on field " + field +
					" on object: " + bean);
	    }
	}

	// A missing getter, or an exception inside it, is logged and rethrown as a RuntimeException,
	// so get never returns normally for an unknown property.
	Method method = null;
	try {
	    String methodName = "get" + StringUtil.upper1(propertyName);
	    method = bean.getClass().getMethod(methodName);
	    return method.invoke(bean, EMPTY_OBJ_ARR);
	}catch(Exception ex){
		Log.fatal(ex);
	    throw new RuntimeException("error on invoke " + method +
	       				" on object: " + bean + " with value null ");
	}
    }

    /**
     * @param bean       Der Zu setzende bean
     * @param property  propery
     * @param index     Index
     * @param value     Wert
     */
    @SuppressWarnings("unchecked")
	public static void set(Object bean, String property, int index, Object value){
	Method method = null;
	try{
	    String methodName = "set" + StringUtil.upper1(property);
	    method = MethodCache.getMethod(bean, methodName);

	    Class[] paramClassArray = method.getParameterTypes();
	    // Only methods of the form setX(int, value) are used; for any other shape the call returns
	    // silently.
	    if(paramClassArray.length != 2 || ! "int".equals(paramClassArray[0].getName())) {
	        return;
	    }

	    // Only a plain isInstance check is made here, so a value of any other type always goes
	    // through convertToClass.
	    if (paramClassArray[1].isInstance(value)){
                Object[] paramArr = {new Integer(index), value};
                method.invoke(bean, paramArr);
                return;
	    } else {
                try{
                    Object obj = convertToClass(value, paramClassArray[1]);
                    Object[] paramArr = {new Integer(index), obj};
                    method.invoke(bean, paramArr);
                    return;
                }catch(Exception ex){
                	Log.fatal(ex);
                    return;
                }
	    }
	}catch(Exception ex){
		Log.fatal(ex);
    	throw new RuntimeException("error on invoke " + method +
       				" on object: " + bean + " with value null ");
	}
    }

    /**
     * @param bean    Das zu durchsuchende bean
     * @param property   property
     * @param index     Index
     * @return    Der Wert
     */
    public static Object get(Object bean, String property, int index){
	Method method = null;
	try{
	    String methodName = "get" + StringUtil.upper1(property);
	    // Needs a public getX(int); with index 2 it calls getX(2).
	    method = bean.getClass().getMethod(methodName, new Class[]{int.class});
	    Object[] paramArr = {new Integer(index)};
	    return method.invoke(bean, paramArr);
	}catch(Exception ex){
		Log.fatal(ex);
	    throw new RuntimeException("error on invoke " + method +
	       				" on object: " + bean + " with value null ");
	}
    }

    /**
     * @param bean       Der Zu setzende bean
     * @param property        propery[nr]
     * @param value      Wert
     */
    public static void setIndexed(Object bean, String property, Object value){
	try{
	    // "items[3]" splits into propStr "items" and index 3: the text before the first '[' is the
	    // name, and the text up to the next ']' is the number.
	    if(property.indexOf('[') > -1 && property.indexOf(']') > -1){

		String propStr = property.substring(0, property.indexOf('['));
		String nrStr = property.substring(property.indexOf('[') + 1);
		nrStr = nrStr.substring(0, nrStr.indexOf(']'));
		int index = new Integer(nrStr).intValue();

	        // For a List bean the index picks the element and propStr is set on it, so "name[2]"
	        // sets name on the third element.
	        if(bean instanceof List){
	           Object elementBean = ((List) bean).get(index);
	           set(elementBean, propStr, value);
	        }else{
		   set(bean, propStr, index, value);
	        }
	    }else{
		set(bean, property, value);
	    }
	}catch(Exception ex){
		// Every failure, including a non-numeric index or the RuntimeException from set, is logged
		// and swallowed.
		Log.fatal(ex);
	}
    }

    /**
     * @param bean     Das zu durchsuchende bean
     * @param property       property[nr]
     * @return        Der Wert
     */
    public static Object getIndexed(Object bean, String property){
	try{
	    if(property.indexOf('[') > -1 && property.indexOf(']') > -1){

		String propStr = property.substring(0, property.indexOf('['));
		String nrStr = property.substring(property.indexOf('[') + 1);
		nrStr = nrStr.substring(0, nrStr.indexOf(']'));
		int index = new Integer(nrStr).intValue();
	        if(bean instanceof List){
        	   Object elementBean = ((List)bean).get(index);
	           return get(elementBean, propStr);
	        }else{
		   return get(bean, propStr, index);
	        }
	    }else{
		return get(bean, property);
	    }
	}catch(Exception ex){
		Log.fatal(ex);
		// A null result here looks the same as a property whose value is null.
		return null;
	}
    }

@SuppressWarnings ("unchecked")
	public static Method getMethod (Object bean, String methodName, Class[] paramClassArray) throws Exception {
		return getMethod(bean.getClass(), methodName, paramClassArray);
	}

	/**
	 * Classes of the given values for getMethod, Object for null.
	 */
	public static Class[] createParamClassArr(Object[] paramValueArr) {
		Class[] paramClassArr = new Class[paramValueArr.length];
		for(int i = 0; i < paramValueArr.length; i++) {
			// A null value maps to Object.class, which getMethod then matches only against an
			// Object parameter.
			paramClassArr[i] = paramValueArr[i] == null ? Object.class : paramValueArr[i].getClass();
		}
		return paramClassArr;
	}

	/**
	 * Class names, comma separated, for messages.
	 */
	public static String createParamClassStr(Class[] paramClassArr) {
		StringBuffer strBuff = new StringBuffer();
		for(int i = 0; i < paramClassArr.length; i++) {
			if(i > 0) strBuff.append(", ");
			strBuff.append(paramClassArr[i].getName());
		}
		return strBuff.toString();
	}

	/**
	 * Finds the method with the given <code>methodName</code> and the given <code>paramClassArray</code> in the
	 * given class object <code>beanClass</code>.
	 */
	public static Method getMethod (Class beanClass, String methodName, Class[] paramClassArray) {
		Method[] methodArray = beanClass.getMethods();

		for(int i = 0; i < methodArray.length; i++) {

			if(methodName.equals(methodArray[i].getName())) {
				int paramAnzahl = 0;
				if(paramClassArray != null) {
					paramAnzahl = paramClassArray.length;
				}

				boolean paramOk = true;
				Class[] methodParamClassArray = methodArray[i].getParameterTypes();
				// A null paramClassArray counts as zero parameters, so it matches only no-argument
				// methods.
				if(methodParamClassArray.length != paramAnzahl) {
					paramOk = false;
				}

				if(paramOk) {
					for(int j = 0; j < paramAnzahl; j++) {
						// Names are compared after primitives are mapped to wrappers, so int
						// matches Integer, but there is no subtype matching: a String class does
						// not match an Object parameter.
						if(! typeName2ClassName(paramClassArray[j].getName()).equals(typeName2ClassName(methodParamClassArray[j].getName()))) {
							paramOk = false;
							break;
						}
					}
				}
	
				// The first match in getMethods order wins, and null means no method matched.
				if(paramOk) return methodArray[i];
			}
		}

		return null;
	}

	/**
	 * Wrapper classes cached on first use by type2Class and convertToClass; each stays null until
	 * then.
	 */
	@SuppressWarnings ("unchecked")
	static private Class integerClass;
	@SuppressWarnings ("unchecked")
	static private Class longClass;
	@SuppressWarnings ("unchecked")
	static private Class doubleClass;
	@SuppressWarnings ("unchecked")
	static private Class floatClass;
	@SuppressWarnings ("unchecked")
	static private Class byteClass;
	@SuppressWarnings ("unchecked")
	static private Class characterClass;
	@SuppressWarnings ("unchecked")
	static private Class shortClass;
	@SuppressWarnings ("unchecked")
	static private Class booleanClass;
	/**
	 * Wandelt primitive Typen in equivalente Objektklassen um.
	 */
	@SuppressWarnings ("unchecked")
	private static Class type2Class(Class classPa) {
		// Reference types, arrays included, are returned unchanged, and void falls through to the
		// final return.
		if(classPa.isPrimitive() == false) {
			return classPa;
		}

		String typeName = classPa.getName();
		if("int".equals(typeName)) {
			return integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass;
		}
		else if("long".equals(typeName)) {
			return longClass == null ? (longClass = classForName("java.lang.Long")) : longClass;
		}
		else if("double".equals(typeName)) {
			return doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass;
		}
		else if("float".equals(typeName)) {
			return floatClass == null ? (floatClass = classForName("java.lang.Float")) : floatClass;
		}
		else if("byte".equals(typeName)) {
			return byteClass == null ? (byteClass = classForName("java.lang.Byte")) : byteClass;
		}
		else if("char".equals(typeName)) {
			return characterClass == null ? (characterClass = classForName("java.lang.Character")) : characterClass;
		}
		else if("short".equals(typeName)) {
			return shortClass == null ? (shortClass = classForName("java.lang.Short")) : shortClass;
		}
		else if("boolean".equals(typeName)) {
			return booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass;
		}

		return classPa;
	}

	/**
	 * Wandelt primitive Typen in equivalente Objektklassen um.
	 */
	private static String typeName2ClassName(String typeName) {
		// String counterpart of type2Class, used by getMethod, which compares type names;
		// non-primitive names come back unchanged.
		if("int".equals(typeName)) {
			return "java.lang.Integer";
		}
		else if("long".equals(typeName)) {
			return "java.lang.Long";
		}
		else if("double".equals(typeName)) {
			return "java.lang.Double";
		}
		else if("float".equals(typeName)) {
			return "java.lang.Float";
		}
		else if("byte".equals(typeName)) {
			return "java.lang.Byte";
		}
		else if("char".equals(typeName)) {
			return "java.lang.Character";
		}
		else if("short".equals(typeName)) {
			return "java.lang.Short";
		}
		else if("boolean".equals(typeName)) {
			return "java.lang.Boolean";
		}

		return typeName;
	}
	
	/**
	 * Looks up getX with the given parameter classes through getMethod, so the result is null when
	 * nothing matches.
	 */
	public static Method getGetMethod(Object bean, String property, Class[] paramClassArray) throws Exception {
		String getProp = "get" + StringUtil.upper1(property);
		return getMethod(bean, getProp, paramClassArray);
	}
	
	/**
	 * 
	 * @param pObj
	 * @param pClass
	 * @return Das konvertierte Objekt
	 */
	public static Object convertToClass(Object pObj, Class pClass){
		// boolean ist Sonderfall.
		if(pClass == (booleanClass == null ?
			(booleanClass = classForName("java.lang.Boolean")) : booleanClass) || pClass == boolean.class){
			return StringUtil.str2boolObject(""+pObj);
		}else{
			try{
				// Needs a public constructor of the boxed target that takes exactly the value's
				// runtime class. A String "42" into int calls new Integer("42") and gives 42,
				// while a Long into Integer finds no Integer(Long) constructor and yields null.
				Class paramClass = type2Class(pClass);
				Class[] argsClassArray = { pObj.getClass() };
				Constructor constr =
					paramClass.getConstructor(argsClassArray);
				Object[] argsArray = { pObj };
				return constr.newInstance(argsArray);
			}catch(Exception ex){
				// Any failure, including a null pObj or a constructor exception such as
				// NumberFormatException, gives null rather than an exception.
				return null;
			}
	    }
	}
	
	static Class classForName(String className){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException e){
			// Rethrown as an Error so callers need no checked exception handling; in this class it
			// is called only with java.lang wrapper names.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
