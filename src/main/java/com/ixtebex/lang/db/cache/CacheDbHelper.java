/*
 * Opens the SQLite file "ixtebex_db_cache.db" at schema version 1 and creates the cache table the
 * first time the file is created. getInstance lazily builds one shared helper from
 * AppContext.getApp(), and CacheTable asks it for its writable database. onCreate builds the
 * schema through CacheTable.createTable.
 */
package com.ixtebex.lang.db.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.AppContext;

import com.ixtebex.lang.utils.BoxLog;

public class CacheDbHelper extends SQLiteOpenHelper {

    private static volatile CacheDbHelper instance;

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and the second
     * null check under the lock stops two threads from each building a helper.
     */
    public static CacheDbHelper getInstance() {
        if (null == instance) {
            synchronized (CacheDbHelper.class) {
                if (null == instance) {
                    instance = new CacheDbHelper(AppContext.getApp());
                }
            }
        }
        return instance;
    }

    public CacheDbHelper(Context context) {
        super(context, "ixtebex_db_cache.db", null, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // If createTable throws, the error is logged and not rethrown, and endTransaction
            // without setTransactionSuccessful rolls the schema change back.
            db.beginTransaction();
            CacheTable.createTable(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            BoxLog.errorOfException(this, e);
        } finally {
            db.endTransaction();
        }
    }
}
