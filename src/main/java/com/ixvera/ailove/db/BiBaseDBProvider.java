package com.ixvera.ailove.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import database.DBConfig;

/**
 * Table access on the database of the open helper that the subclass creates; the helper is made
 * on first use.
 */
public abstract class BiBaseDBProvider {

    private final Context appContext;
    private SQLiteOpenHelper openHelper;

    protected BiBaseDBProvider(Context context, String name, DBConfig config) {
        this.appContext = context.getApplicationContext();
    }

    public abstract SQLiteOpenHelper createOpenHelper();

    public Context getAppContext() {
        return appContext;
    }

    private synchronized SQLiteDatabase database() {
        if (openHelper == null) {
            openHelper = createOpenHelper();
        }
        return openHelper.getWritableDatabase();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return database().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public long insert(String table, ContentValues values) {
        return database().insert(table, null, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database().delete(table, whereClause, whereArgs);
    }
}
