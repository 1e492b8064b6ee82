/*
 * Looks up a public method of a class by its name alone, using a name-to-Method map built from
 * Class.getMethods. getMethod asks classMethodsMap for the class's map and, if none is found
 * there, builds one with createMethodMap; an unknown name ends in a checked Exception. Building
 * rejects repeated names unless the repeated method is declared by Object, whose class is resolved
 * once into objectClass.
 */
package de.renvavan.util;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
Methoden-Cache fuer Klassen.
<b>Achtung:</b> Methodennamen muessen je Klasse eindeutig sein; nur mehrfach
vorkommende Namen aus der Klasse Object werden toleriert.
		   
@see java.lang.Class
@see java.lang.reflect.Method
@see java.util.HashMap
@see Object
*/

public class MethodCache
{
	private MethodCache()
	{
	}

	private static final HashMap classMethodsMap = new HashMap(); 
	
	
	public static Method getMethod( Object pObject, String pMethodName ) throws Exception
	{
		return getMethod(pObject.getClass(), pMethodName);
	}


	/**
	 * Only the name is the key, so overloads cannot be told apart.
	 */
	public static Method getMethod( Class pClass, String pMethodName ) throws Exception
	{
		HashMap methodMap = getMethodMap(pClass);
		Method method = (Method)methodMap.get(pMethodName);
		if (method == null) throw new Exception("method " + pMethodName + " for Class " + pClass.getName() + " not found");
		return method;
	}
	
			
	private static HashMap createMethodMap(Class pClass)
	{
		HashMap methodMap = new HashMap();
		Method[] methodArray = pClass.getMethods();
		for (int i = 0; i < methodArray.length; i++) {
			// A later method with the same name replaces the earlier entry; this is tolerated only
			// when that later method is declared in java.lang.Object, e.g. an overload of wait.
			Object prevObj = methodMap.put( methodArray[i].getName(), methodArray[i]);
			if (prevObj != null) {
				Class declaringClass = methodArray[i].getDeclaringClass();
				Class c = objectClass;
				if( c == null ) {
				    try { c = Class.forName( "java.lang.Object" ); } 
				    catch( ClassNotFoundException e ) { throw new NoClassDefFoundError( e.getMessage() ); }
				    objectClass = c;
				}
				if( !declaringClass.equals( c )) throw new RuntimeException("es gibt mehr als eine Methode mit dem Namen " + methodArray[i].getName() + " in der Klasse " + pClass.getName() + " deklariert in der Klasse " + methodArray[i].getDeclaringClass().getName() + ". Das klappt nicht mit diesem MethodCache");
				}
		}
		return methodMap;				
	}
	
	private static HashMap getMethodMap(Class pClass)
	{
		// Returns the stored map when classMethodsMap has one, otherwise a newly built map.
		HashMap methodMap = (HashMap)classMethodsMap.get(pClass);
		if (methodMap == null) {
			methodMap = createMethodMap(pClass);
		}
		return methodMap;
	}
	

static Class objectClass;
}
