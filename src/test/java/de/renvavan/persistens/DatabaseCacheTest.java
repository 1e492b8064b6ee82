/*
 * Exercises DatabaseCache's static indexes for the Position class from PersistensHelperTest:
 * lookup by primary key, by a foreign key field and by where-string, plus removal and expiry. The
 * cache is shared by every test in the class. Each test therefore uses its own ids and foreign key
 * values (10, 20, 30), so results do not depend on test order.
 */
package de.renvavan.persistens;

import de.renvavan.persistens.PersistensHelperTest.Position;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The test cnc.properties sets cacheexpirationtime=200 (ms).
 */
public class DatabaseCacheTest {

    @BeforeClass
    public static void setUp() {
        // PersistensHelper.init runs once, before any test touches the cache.
        PersistensHelper.init();
    }

    /**
     * The object is cached as soon as it is built, so callers get back the very instance the cache
     * holds.
     */
    static Position position(long pId, Long pBestellungId) {
        Position p = new Position();
        p.objectId = pId;
        p.bestellungId = pBestellungId;
        DatabaseCache.put(p);
        return p;
    }

    @Test
    public void findsByIdAndForeignKeyRemoveDropsTheIdAndForeignKeyIndex() {
        Position p = position(1, 10L);
        Position q = position(2, 10L);
        assertSame(p, DatabaseCache.getForPrimeryKey(Position.class, 1L));
        assertEquals(2, DatabaseCache.getForForeignKey(Position.class, "bestellungId", 10L).length);
        // A foreign key value with no entries gives null, not an empty array.
        assertNull(DatabaseCache.getForForeignKey(Position.class, "bestellungId", 11L));
        DatabaseCache.remove(p);
        assertNull(DatabaseCache.getForPrimeryKey(Position.class, 1L));
        assertSame(q, DatabaseCache.getForPrimeryKey(Position.class, 2L));
        assertEquals(1, DatabaseCache.getForForeignKey(Position.class, "bestellungId", 10L).length);
        DatabaseCache.removeAll(Position.class);
        assertNull(DatabaseCache.getForPrimeryKey(Position.class, 2L));
    }

    @Test
    public void putAgainReplacesForeignKeyEntryOfSameId() {
        position(3, 20L);
        Position p = position(3, 20L);
        // Putting id 3 twice leaves a single entry under key 20, the later object.
        assertArrayEquals(new IStorable[]{p}, DatabaseCache.getForForeignKey(Position.class, "bestellungId", 20L));
    }

    @Test
    public void unusedEntriesExpire() throws Exception {
        List list = Arrays.asList(position(4, 30L));
        DatabaseCache.putForWhereStr(list, "ID>3");
        assertSame(list, DatabaseCache.getForWhereStr("ID>3"));
        // 300 ms exceeds the 200 ms expiration, so every entry put in this test is now stale.
        Thread.sleep(300);
        assertTrue(DatabaseCache.reorg());
        assertNull(DatabaseCache.getForWhereStr("ID>3"));
        // Reorg drops the expired Position from the primary key and foreign key indexes too, not
        // only the where-string list.
        assertNull(DatabaseCache.getForPrimeryKey(Position.class, 4L));
        assertNull(DatabaseCache.getForForeignKey(Position.class, "bestellungId", 30L));
    }
}
