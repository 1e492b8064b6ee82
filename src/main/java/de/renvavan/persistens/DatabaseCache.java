/*
 * Keeps storable objects and select results in memory so that repeated lookups can be answered
 * without the database. Each stored object is indexed by class and object id. It is also indexed
 * by class, property name and Long value for each of its foreign-key properties. Select results
 * are indexed by their statement string. Every entry records when it was last put or read. The
 * first put starts a daemon Reorganizer thread, which wakes every REORG_OFF_TIME, drops entries
 * unused for longer than cacheExpirationTime, prunes maps that became empty, and exits once
 * everything is empty, so that the next put starts a new thread.
 */
package de.renvavan.persistens;

import de.renvavan.util.BeanUtil;
import de.renvavan.util.config.ConfigManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseCache {
    
    private DatabaseCache() {}

    /**
     * Holds one PrimeryKeyRecordCache per concrete class, keyed by the Long object id and created
     * on the first put of that class.
     */
    private static Map primaryKeyClassCacheMap = Collections.synchronizedMap(
            new HashMap());       //Class -> PrimeryKeyRecordCache
    
    /**
     * Has three map levels that end in a PrimeryKeyRecordCache holding every cached object of that
     * class whose property currently has that value. The two inner levels are built in
     * putForForeignKey.
     */
    private static Map foreignKeyClassCacheMap = Collections.synchronizedMap(
            new HashMap());       //Class -> propertyName -> foreignKeyValue -> PrimeryKeyRecordCache
    
    private static SelectStmtCache selectStmtCache = new SelectStmtCache();
    
    /**
     * The reorganizer reads this value before each sleep, so a change takes effect at its next
     * pass.
     */
    public static int REORG_OFF_TIME = 1000 * 60;                       //in milli seconds
    private static long nextReorgTime = System.currentTimeMillis() + REORG_OFF_TIME;
    /**
     * The default is 15 minutes, that is 900,000 ms, since the last put or get of an entry.
     */
    private static int cacheExpirationTime = 1000 * 60 * 15;            //in milli seconds
    /**
     * Null means no reorganizer thread is running. It is set in init and cleared by the thread
     * when it finishes.
     */
    static Reorganizer reorganizer;
    
    public static synchronized void init() {
        // Only positive values replace the current expiration time. init runs again each time a
        // new thread is started, so the setting is read again then.
        int newCacheExpirationTime = ConfigManager.getDefaultProperties().getInt("cacheexpirationtime");
        if (newCacheExpirationTime > 0) {
            cacheExpirationTime = newCacheExpirationTime;
        }
        
        // Prevents a second thread from starting while one is still running.
        if (reorganizer == null) {
            reorganizer = new Reorganizer();
            // A background helper of the cache: it keeps no program alive after its main ends.
            reorganizer.setDaemon(true);
            reorganizer.start();
        }
    }

    /**
     * @return  true if all caches are empty
     */
    static synchronized boolean reorg() {
        // For example, at 1,000,000 ms with the default 900,000, any entry last used before
        // 100,000 is dropped.
        long expiredTime = System.currentTimeMillis() - cacheExpirationTime;
        // The three passes are stored in separate variables, so all of them run even when an
        // earlier one reports a cache that is not empty.
        boolean primeryKeyCachesEmpty = reorgPrimeryKeyCaches(expiredTime);
        boolean foreignKeyCachesEmpty = reorgForeignKeyCaches(expiredTime);
        boolean selectStmtCachesEmpty = selectStmtCache.reorg(expiredTime);
        nextReorgTime = System.currentTimeMillis() + REORG_OFF_TIME;
        
        return primeryKeyCachesEmpty && foreignKeyCachesEmpty && selectStmtCachesEmpty;
    }
    
    /**
     * @return  true if all caches are empty
     */
    private static boolean reorgPrimeryKeyCaches(long expiredTime) {
        boolean allCachesEmpty = true;
        Set cacheEntrySet = primaryKeyClassCacheMap.entrySet();
        // Entries must be removed through the iterator while iterating over the entry set.
        for (Iterator cacheIterator = cacheEntrySet.iterator(); cacheIterator.hasNext();) {
            Map.Entry cacheEntry = (Map.Entry)cacheIterator.next();
            AbstractTableCache tableCache = (AbstractTableCache)cacheEntry.getValue();
            tableCache.reorg(expiredTime);
            if (tableCache.isEmpty()) {
                cacheIterator.remove();
            } else {
                allCachesEmpty = false;
            }
        }
        return allCachesEmpty;
    }
    
    /**
     * @return  true if all caches are empty
     */
    private static boolean reorgForeignKeyCaches(long expiredTime) {
        // Prunes from the bottom up: each value bucket is reorganized and dropped if empty, then
        // each property map left with no buckets, then each class map left with no properties.
        boolean allCachesEmpty = true;
        Set cacheEntrySet = foreignKeyClassCacheMap.entrySet();
        for (Iterator cacheIterator = cacheEntrySet.iterator(); cacheIterator.hasNext();) {
            Map.Entry cacheEntry = (Map.Entry)cacheIterator.next();
            Map tableCache = (Map)cacheEntry.getValue();
            Set tableEntrySet = tableCache.entrySet();
            for (Iterator tableEntryIterator = tableEntrySet.iterator(); tableEntryIterator.hasNext();) {
                Map.Entry tableEntry = (Map.Entry)tableEntryIterator.next();
                Map tableFieldCache = (Map)tableEntry.getValue();
                Set tableFieldEntrySet = tableFieldCache.entrySet();
                for (Iterator tableFieldIterator = tableFieldEntrySet.iterator(); tableFieldIterator.hasNext();) {
                    Map.Entry tableFieldEntry = (Map.Entry)tableFieldIterator.next();
                    PrimeryKeyRecordCache tableFieldValueCache = (PrimeryKeyRecordCache)tableFieldEntry.getValue();
                    tableFieldValueCache.reorg(expiredTime);
                    if (tableFieldValueCache.isEmpty()) {
                        tableFieldIterator.remove();
                    } else {
                        allCachesEmpty = false;
                    }
                }
                if (tableFieldCache.isEmpty()) {
                    tableEntryIterator.remove();
                } else {
                    allCachesEmpty = false;
                }
            }
            if (tableCache.isEmpty()) {
                cacheIterator.remove();
            } else {
                allCachesEmpty = false;
            }
        }
        return allCachesEmpty;
    }
    
    private static synchronized void putForPrimeryKey(IStorable pStorable) {
        // Keying by getClass gives every concrete subclass its own cache.
        PrimeryKeyRecordCache tableCache = (PrimeryKeyRecordCache)primaryKeyClassCacheMap.get(pStorable.getClass());
        if (tableCache == null) {
            tableCache = new PrimeryKeyRecordCache();
            primaryKeyClassCacheMap.put(pStorable.getClass(), tableCache);
        }
        tableCache.put(pStorable);
    }
    
    /**
     * The first put starts the reorganizer. An object whose class has no primary-key field skips
     * the id index but can still go into the foreign-key indexes.
     */
    static synchronized void put(IStorable pStorable) {
        if (reorganizer == null) {
            init();
        }
        
        String primeryKeyFieldName = PersistensHelper.getPrimaryKeyFieldName(pStorable);
        if (primeryKeyFieldName != null) {
            putForPrimeryKey(pStorable);
        }
        
        String[] foreignKeyPropertyNameArr = PersistensHelper.getForeignKeyPropertyNameArr(pStorable);
        if (foreignKeyPropertyNameArr != null && foreignKeyPropertyNameArr.length > 0) {
            for (int i = 0; i < foreignKeyPropertyNameArr.length; i++) {
                putForForeignKey(pStorable, foreignKeyPropertyNameArr[i]);
            }
        }
    }
    
    private static synchronized void putForForeignKey(IStorable pStorable, String pKeyPropertyName) {
        Map tableCache = (Map)foreignKeyClassCacheMap.get(pStorable.getClass());
        if (tableCache == null) {
            // The nested maps are synchronized too, because reorgForeignKeyCaches iterates and
            // prunes them.
            tableCache = Collections.synchronizedMap(new HashMap());
            foreignKeyClassCacheMap.put(pStorable.getClass(), tableCache);
        }
        Map fieldCache = (Map)tableCache.get(pKeyPropertyName);
        if (fieldCache == null) {
            fieldCache = Collections.synchronizedMap(new HashMap());
            tableCache.put(pKeyPropertyName, fieldCache);
        }
        
        // Removes the id from every bucket of this property, so that an object whose key changed
        // does not stay under its old value. For example, object 7 in bucket 3 that now has the
        // value 5 leaves bucket 3 and is added to bucket 5.
        removeFromForeignKeyValueCaches(fieldCache, new Long(pStorable.getObjectId()));
        
        // The property must yield a Long. A null value becomes a null map key, which HashMap
        // accepts.
        Long foreignKeyValue = (Long)BeanUtil.get(pStorable, pKeyPropertyName);
        PrimeryKeyRecordCache foreignKeyValueCache = (PrimeryKeyRecordCache)fieldCache.get(foreignKeyValue);
        if (foreignKeyValueCache == null) {
            foreignKeyValueCache = new PrimeryKeyRecordCache();
            fieldCache.put(foreignKeyValue, foreignKeyValueCache);
        }
        foreignKeyValueCache.put(pStorable);
    }
    
    private static void removeFromForeignKeyValueCaches(Map pFieldCache, Long pIdObj) {
        for (Iterator iterator = pFieldCache.values().iterator(); iterator.hasNext();) {
            ((PrimeryKeyRecordCache)iterator.next()).remove(pIdObj);
        }
    }
    
    static synchronized void putForWhereStr(List pValList, String pSelectStr) {
        selectStmtCache.put(pValList, pSelectStr);
    }
    
    /**
     * A hit refreshes lastUsed, so objects that are read often do not expire. The method returns
     * null when the class or the id is not cached.
     */
    static synchronized IStorable getForPrimeryKey(Class pClass, Long pIdObj) {
        PrimeryKeyRecordCache tableCache = (PrimeryKeyRecordCache)primaryKeyClassCacheMap.get(pClass);
        if (tableCache != null) {
            return tableCache.get(pIdObj);
        }
        return null;
    }
    
    static synchronized List getForWhereStr(String pWhereStr) {
        return selectStmtCache.get(pWhereStr);
    }

    /**
     * Returns null, not an empty array, when the class, the property or the value has no cache.
     */
    static synchronized IStorable[] getForForeignKey(Class pClass, String pKeyPropertyName, Long pIdObj) {
        Map tableCache = (Map)foreignKeyClassCacheMap.get(pClass);
        if (tableCache == null) {
            return null;
        }
        Map fieldCache = (Map)tableCache.get(pKeyPropertyName);
        if (fieldCache == null) {
            return null;
        }
        PrimeryKeyRecordCache foreignKeyValueCache = (PrimeryKeyRecordCache)fieldCache.get(pIdObj);
        if (foreignKeyValueCache == null) {
            return null;
        }
        return foreignKeyValueCache.valueArr();
    }

    static synchronized void remove(IStorable pStorable) {
        PrimeryKeyRecordCache tableCache = (PrimeryKeyRecordCache)primaryKeyClassCacheMap.get(pStorable.getClass());
        if (tableCache != null) {
            // Removes the object from the id index. The select index keeps it until it expires.
            tableCache.remove(new Long(pStorable.getObjectId()));
        }
        // Removes the id from every value bucket of every foreign-key property of the class,
        // because its current value is not looked up here.
        Map foreignKeyTableCache = (Map)foreignKeyClassCacheMap.get(pStorable.getClass());
        if (foreignKeyTableCache != null) {
            for (Iterator fieldIterator = foreignKeyTableCache.values().iterator(); fieldIterator.hasNext();) {
                removeFromForeignKeyValueCaches((Map)fieldIterator.next(), new Long(pStorable.getObjectId()));
            }
        }
    }
    
    static synchronized void removeAll(Class pClass) {
        // Only the id index of the class is dropped. The foreign-key and select indexes are left
        // as they are.
        primaryKeyClassCacheMap.remove(pClass);
    }
    
    /**
     * lastUsed is the System.currentTimeMillis value from the last put or get of this entry.
     */
    private static class TableCacheEntry {
        long lastUsed;
        Object value;
    }

    private abstract static class AbstractTableCache {
        
        protected Map rowCacheMap = Collections.synchronizedMap(new HashMap());       //Object -> TableCacheEntry
        
        /**
         * Removes entries whose lastUsed lies before the cutoff and returns true when none remain.
         */
        protected boolean reorg(long pExpiredTime) {
            boolean isCacheEmpty = true;
            Set entrySet = rowCacheMap.entrySet();
            for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry)iterator.next();
                TableCacheEntry tableCacheEntry = (TableCacheEntry)entry.getValue();
                if (tableCacheEntry.lastUsed < pExpiredTime) {
                    iterator.remove();
                } else {
                    isCacheEmpty = false;
                }
            }
            
            return isCacheEmpty;
        }

        public boolean isEmpty() {
            return rowCacheMap.isEmpty();
        }
    }
    
    private static class PrimeryKeyRecordCache extends AbstractTableCache {
        
        /**
         * Reuses an existing entry, so a put with the same id replaces the stored object and
         * refreshes its time.
         */
        void put(IStorable pStorable) {
            Long idObj = new Long(pStorable.getObjectId());
            TableCacheEntry entry = (TableCacheEntry)rowCacheMap.get(idObj);
            if (entry == null) {
                entry = new TableCacheEntry();
                rowCacheMap.put(idObj, entry);
            }
            entry.lastUsed = System.currentTimeMillis(); 
            entry.value = pStorable;
        }

        IStorable get(Long pIdObj) {
            TableCacheEntry entry = (TableCacheEntry)rowCacheMap.get(pIdObj);
            if (entry == null) {
                return null;
            }
            
            entry.lastUsed = System.currentTimeMillis();
            return (IStorable)entry.value;
        }

        void remove(Long pIdObj) {
            rowCacheMap.remove(pIdObj);
        }
        
        Collection values() {
            return rowCacheMap.values();
        }
        
        IStorable[] valueArr() {
            // An empty cache gives a zero-length array, so this returns null for an empty bucket.
            TableCacheEntry[] entryArr = (TableCacheEntry[])rowCacheMap.values().toArray(new TableCacheEntry[rowCacheMap.size()]);
            if (entryArr == null || entryArr.length < 1) {
                return null;
            }
            IStorable[] storableArr = new IStorable[entryArr.length];
            for (int i = 0; i < entryArr.length; i++) {
                storableArr[i] = (IStorable)entryArr[i].value;
            }
            return storableArr;
        }
    }
    
    private static class SelectStmtCache extends AbstractTableCache {
        
        /**
         * A later put with the same string replaces the stored list and refreshes its time.
         */
        void put(List pValList, String pWhereStr) {
            TableCacheEntry entry = (TableCacheEntry)rowCacheMap.get(pWhereStr);
            if (entry == null) {
                entry = new TableCacheEntry();
                rowCacheMap.put(pWhereStr, entry);
            }
            entry.lastUsed = System.currentTimeMillis(); 
            entry.value = pValList;
        }

        List get(String pWhereStr) {
            TableCacheEntry entry = (TableCacheEntry)rowCacheMap.get(pWhereStr);
            if (entry == null) {
                return null;
            }
            
            entry.lastUsed = System.currentTimeMillis();
            return (List)entry.value;
        }
    }
    
    
    private static class Reorganizer extends Thread {
        
        public void run() {
            while (true) {
                try {
                    // An interrupt is ignored, and the thread only runs its pass early.
                    sleep(REORG_OFF_TIME);
                } catch (InterruptedException e) { }
                
                synchronized (DatabaseCache.class) {
                    // The same class lock guards put, so a put cannot check reorganizer between
                    // this empty test and the reset below.
                    if (DatabaseCache.reorg()) {
                        // Set under the cache lock before the loop ends, so the next put finds null
                        // and calls init to start a new thread.
                        reorganizer = null;
                        break;
                    }
                }
            }
        }
    }
}
