package com.ixtebex.lang.db.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key-value cache on the dbCache table, registered by app.AppContext.init at start-up. */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    @Test
    public void valuesRoundTripThroughTheTableAndALaterPutReplaces() {
        CacheStore store = CacheStore.of("user");
        assertTrue(store.putString("name", "first", 0));
        assertTrue(store.putString("name", "second", 0));
        assertEquals("second", store.getString("name", null));
        assertTrue(store.putInteger("n", -1, 0));
        assertEquals(-1, store.getInt("n", 0));
        assertTrue(store.putLong("big", Long.MIN_VALUE + 258, 0));
        assertEquals(Long.MIN_VALUE + 258, store.getLong("big", 0));
        assertTrue(store.putBoolean("flag", true, 0));
        assertTrue(store.getBoolean("flag", false));
        assertTrue(store.putDouble("d", -0.5, 0));
        assertEquals(-0.5, store.getDouble("d", 0), 0);
        assertTrue(store.putBytes("raw", new byte[]{1, 2, 3}, 0));
        assertArrayEquals(new byte[]{1, 2, 3}, store.getBytes("raw", null));
        // another prefix is another key space
        assertNull(CacheStore.of("other").getNullableString("name"));
    }

    @Test
    public void missingEmptyNullAndExpiredEntriesGiveTheDefault() throws InterruptedException {
        CacheStore store = CacheStore.of("misc");
        assertEquals(7, store.getInt("absent", 7));
        assertFalse(store.putString("", "v", 0));
        assertFalse(store.putString("k", null, 0));
        assertEquals("dflt", store.getString("", "dflt"));

        assertTrue(store.putString("short", "lived", 1));
        Thread.sleep(20);
        assertNull(store.getNullableString("short"));
        assertEquals("dflt", store.getString("short", "dflt"));
    }
}
