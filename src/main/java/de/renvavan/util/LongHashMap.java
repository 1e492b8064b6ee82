package de.renvavan.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
HashMap-Implementierung fuer long Keys; Ansonsten weitgehend dem java.util-
HashMap nachempfunden
*/

public class LongHashMap
    implements Serializable
{
    /** default-Kapazitaet */
    public static final int DEFAULT_CAPACITY = 17;

    /** max. Kapazitaet */
    public static final int MAXIMUM_CAPACITY = 1 << 30;


    /** default-Auslastungsgrad */
    public static final float DEFAULT_LOADFACTOR = 0.75f;


    /** Bei Rehash wird -- falls moeglich -- capacity mit diesem Faktor
	multipliziert */
    public static final int AUGMNT_FACTOR = 3;


    /** map-Inhalt; einfache Implementierung mit Feld von miteinander
	verlinkten MapElement-Objekten, das Feld enthaelt Listen von
	Elementen, die bei einem Zugriff duchlaufen werden muessen */
    private MapElement[] map = null;


    /** Anzahl der Elemente in der Map */
    private int contents = 0;


    /** aktuelle Kapazitaet */
    private int capacity = DEFAULT_CAPACITY;


    /** Kapazitaet beim Aufbau der Map (fuer clear()) */
    private int initialCap = DEFAULT_CAPACITY;


    /** Auslastungsgrad */
    private float loadFactor = DEFAULT_LOADFACTOR;


    /** Aktuelle obere Belastungsgrenze */
    private int maxLoad = 0;


    public LongHashMap()
    {
        this( DEFAULT_CAPACITY, DEFAULT_LOADFACTOR );
    }



    public LongHashMap( int initialCapacity )
    {
        this( initialCapacity, DEFAULT_LOADFACTOR );
    }



    public LongHashMap( int initialCapacity, float loadFactor )
    {
        construct( initialCapacity, loadFactor );
    }



    public LongHashMap( LongHashMap m )
    {
        if( m == null )
            throw new IllegalArgumentException( "m may not be null" );
        this.loadFactor = DEFAULT_LOADFACTOR;
        this.capacity = (int)( m.size() / loadFactor );
        if( this.capacity < DEFAULT_CAPACITY )
            this.capacity = DEFAULT_CAPACITY;
        else if( this.capacity % 2 == 0 )     // gerade Capacity vermeiden
            this.capacity++;

        this.maxLoad = (int)( loadFactor * this.capacity + 0.5f );
        this.initialCap = this.capacity;
        this.map = new MapElement[ this.capacity ];
        long[] keys = m.keySet();
        for( int i = 0; i < m.size(); i++ )
            this.put( keys[i], m.get( keys[i] ) );
    }



    /**
	@returns die Anzahl der Elemente in der HashMap
    */

    public int size()
    {
        return this.contents;
    }



    /**
	@returns true, wenn die HashMap leer ist, false sonst
    */

    public boolean isEmpty()
    {
        return this.contents == 0;
    }



    /**
	Loescht alle Elemente. Die Kapazitaet wird auf die
	Anfangskapazitaet zurueckgesetzt.
    */

    public void clear()
    {
        construct( this.initialCap, this.loadFactor );
    }



    /**
	@returns die aktuelle Kapazitaet
    */

    public int getCapacity()
    {
        return this.capacity;
    }



    /**
	@returns den Auslastungsgrad, bei dem diese Map reorganisiert wird
    */

    public float getLoadFactor()
    {
        return this.loadFactor;
    }



    public long[] keySet()
    {
        long[] keys = new long[ this.contents ];
        int cnt = 0;
        MapElement me = null;

        for( int i = 0; i < this.capacity; i++ )
            for( me = this.map[i]; me != null; me = me.next )
                keys[ cnt++ ] = me.key;

        return keys;
    }



    /**
	@returns an unmodifiable list of this map's values.
    */

    public List values()
    {
        List values = new ArrayList();
        MapElement me = null;

        for( int i = 0; i < this.capacity; i++ )
            for( me = this.map[i]; me != null; me = me.next )
                values.add( me.value );

        return Collections.unmodifiableList( values );
    }



    /**
	Fuegt ein Element zur HashMap hinzu.

	Wenn das Programm erkennt, dass die Auslastungsgrenze ueberschritten
	wurde, wird ein <tt>rehash()</tt> durchgef&#252;hrt.

	@param key der Key des Elements, mit dem durch spaetere
	Get-Aufrufe auf das Element zugegriffen werden kann
	@param value das hinzuzuf&#252;gende Element
	@returns der alte Wert, falls bereits ein Element mit diesem Key
	existiert hat, null sonst
    */

    public Object put( long key, Object value )
    {
        int index = (int)( key % this.capacity );
        if( index < 0 )
            index = -index;

        if( this.map[index] == null )
        {
            this.map[index] = new MapElement( key, value );
            this.contents++;
            return null;
        }

        MapElement me = this.map[index];

        while( true ) {
            if( me.key == key )
            {
                Object previous = me.value;
                me.value = value;
                return previous;
            }

            if( me.next == null )
            {
                me.next = new MapElement( key, value );
                this.contents++;
                if( this.contents > this.maxLoad )
                    rehash();
                return null;
            }
            me = me.next;
        }
    }



    /**
	Liefert das Element mit dem geforderten Schluessel zurueck.

	@param key der Schluessel, unter dem das Element
	gespeichert wurde
	@return das Element an der Stelle von key oder null
	wenn kein Element mit diesem Schluessel existiert
    */

    public Object get( long key )
    {
        MapElement me = exists( key );
        if( me == null )
            return null;
        return me.value;
    }



    public boolean containsKey(long key)
    {
        if( exists(key) == null )
            return false;
        else
            return true;
    }



    /**
	Entfernt das Element mit dem gegebenen Key und liefert es als Ergebnis
	zur&#252;ck.

	@param key der Key des zu entfernenden Elements
	@return das Element mit dem gegebenen Key oder null, wenn
	kein passendes Element gefunden wurde
    */

    public Object remove(long key)
    {
        int index = (int)( key % this.capacity );
        if( index < 0 )
            index = -index;

        if( this.map[index] == null )
            return null;

        MapElement me = this.map[index];
        MapElement prev = null;

        do
        {
            if( me.key == key )
            {
                if( prev == null )
                    this.map[index] = me.next;
                else
                    prev.next = me.next;
                this.contents--;
                return me.value;
            }

            prev = me;
            me = me.next;
        } while( me != null );
        return null;
    }



    /**
	Hilfsmethode, um festzustellen, ob ein Element in dieser HashMap
	gespeichert ist. Wird von get() sowie containsKey() verwendet.

	@param key der einem Element zugeordnete Key
	@return das dem Key zugeordnete Element, falls vorhanden,
	 null sonst
    */

    private MapElement exists( long key )
    {
        int index = (int)( key % this.capacity );
        if( index < 0 )
            index = -index;

        if( this.map[index] == null )
            return null;

        MapElement me = this.map[index];

        do
        {
            if( me.key == key )
                return me;

            me = me.next;
        } while( me != null );
        return null;
    }



    /**
     * rehash() wird automatisch ausgefuehrt, wenn loadFactor erreicht ist;
     * wenn mit der Erhoehung von capacity mit AUGMNT_FACTOR >MAXIMUM_CAPACITY
     * resultiert, wird capacity auf MAXIMUM_CAPACITY gesetzt
     */
    private void rehash()
    {
        if( this.capacity >= MAXIMUM_CAPACITY )
            return;

        int newCapacity = this.capacity * AUGMNT_FACTOR + 1;
        if( newCapacity > MAXIMUM_CAPACITY )
            newCapacity = MAXIMUM_CAPACITY;
        MapElement[] newMap = new MapElement[ newCapacity ];

        MapElement me = null, t = null, next = null;
        int newIndex = 0;

        for( int index = 0; index < this.capacity; index++ )
        {
            me = this.map[index];
            while( me != null )
            {
                next = me.next;

                // Index fuer newMap aus me.key ermitteln
                newIndex = (int)( me.key % newCapacity );
                if( newIndex < 0 )
                    newIndex = -newIndex;

                if( newMap[newIndex] == null )
                {
                    newMap[newIndex] = me;
                    me.next = null;
                }
                else
                {
                    t = newMap[newIndex];
                    newMap[newIndex] = me;
                    me.next = t;
                }

                me = next;
            }
        }

        // Ergebnis nach this.map umkopieren
        this.map = newMap;
        this.capacity = newCapacity;
        this.maxLoad = (int)( this.loadFactor * this.capacity + 0.5f );
        newMap = null;
    }



    private void construct( int initialCapacity, float loadFactor )
    {
        if( initialCapacity < 0 )
            throw new IllegalArgumentException(
                                               "Invalid initial capacity: " + initialCapacity );
        if( initialCapacity < DEFAULT_CAPACITY )        // min. DEFAULT_CAPACITY
            initialCapacity = DEFAULT_CAPACITY;
        if( initialCapacity > MAXIMUM_CAPACITY )
            initialCapacity = MAXIMUM_CAPACITY;
        if( loadFactor <= 0 || Float.isNaN( loadFactor ) )
            throw new IllegalArgumentException(
                                               "Invalid load factor: " + loadFactor );
        this.initialCap = initialCapacity;
        this.capacity = initialCapacity;
        this.loadFactor = loadFactor;
        this.maxLoad = (int)( loadFactor * this.capacity + 0.5f );
        this.map = new MapElement[ this.capacity ];

        this.contents = 0;
    }



    private class MapElement
	implements Serializable
    {
	long key = 0;


	Object value = null;


	MapElement next = null;


	public MapElement( long key, Object value )
	{
	    this.key = key;
	    this.value = value;
	}
    }
}
