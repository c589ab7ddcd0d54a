package com.vi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvera.ailove.utils.AppContextUtils;

import java.nio.charset.StandardCharsets;

/**
 * Key-value cache of protocol responses in one SQLite table: WUP packets as bytes, HTTP envelopes
 * as JSON strings. A put replaces the value of its key.
 */
public enum CommonDBCache {
    INSTANCE;

    private SQLiteDatabase db;

    private synchronized SQLiteDatabase db() {
        if (db == null) {
            db = AppContextUtils.getApplication().openOrCreateDatabase("common_cache.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS cache (k TEXT PRIMARY KEY, v BLOB)");
        }
        return db;
    }

    public boolean put(String key, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        return db().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean put(String key, String value) {
        return put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    /** The stored bytes, or null when the key has none. */
    public byte[] getBytes(String key) {
        try (Cursor c = db().query("cache", new String[]{"v"}, "k = ?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    public String getString(String key) {
        byte[] bytes = getBytes(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
