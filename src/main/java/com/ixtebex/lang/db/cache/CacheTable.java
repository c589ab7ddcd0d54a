/*
 * Maps CacheItem objects to rows of the "dbCache" table in the database opened by CacheDbHelper,
 * with "key" as the primary key. toContentValues turns an item into column values for the
 * SqliteTable base class. readRow rebuilds an item from a cursor. createTable holds the schema and
 * is run from CacheDbHelper.onCreate.
 */
package com.ixtebex.lang.db.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import u.RowValues;
import u.SqliteTable;

public class CacheTable extends SqliteTable<CacheItem> {
    /**
     * These names must match those used in toContentValues, readRow and createTable.
     */
    public static final String[] columns = new String[]{"key", "category", "dataType", "value", "updateTime", "expireTime"};
    public static final String[] primaryKeyColumns = new String[]{"key"};

    @Override
    protected SQLiteDatabase getDatabase() {
        // Asks the shared helper each time; on a new database file the first call runs
        // CacheDbHelper.onCreate and so creates this table.
        return CacheDbHelper.getInstance().getWritableDatabase();
    }

    @Override
    protected RowValues toContentValues(CacheItem element) {
        // A null element gives null values.
        if (element == null) {
            return null;
        }
        RowValues values = new RowValues();
        values.putString("key", element.key);
        values.putBytes("value", element.value);
        values.putString("category", element.category);
        values.putInt("dataType", element.dataType);
        values.putLong("updateTime", element.updateTime);
        values.putLong("expireTime", element.expireTime);
        return values;
    }

    @Override
    protected CacheItem readRow(Cursor cursor, Map<String, Integer> columnIndex) {
        // A field is filled only when hasColumn accepts its column; otherwise it keeps its Java
        // default, null or 0.
        CacheItem entity = new CacheItem();
        if (hasColumn(cursor, columnIndex, "key")) {
            entity.key = cursor.getString(columnIndex.get("key").intValue());
        }
        if (hasColumn(cursor, columnIndex, "category")) {
            entity.category = cursor.getString(columnIndex.get("category").intValue());
        }
        if (hasColumn(cursor, columnIndex, "dataType")) {
            entity.dataType = cursor.getInt(columnIndex.get("dataType").intValue());
        }
        if (hasColumn(cursor, columnIndex, "value")) {
            entity.value = cursor.getBlob(columnIndex.get("value").intValue());
        }
        if (hasColumn(cursor, columnIndex, "updateTime")) {
            entity.updateTime = cursor.getLong(columnIndex.get("updateTime").intValue());
        }
        if (hasColumn(cursor, columnIndex, "expireTime")) {
            entity.expireTime = cursor.getLong(columnIndex.get("expireTime").intValue());
        }
        return entity;
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected String[] getPrimaryKeyColumns() {
        return primaryKeyColumns;
    }

    @Override
    public String getTableName() {
        return "dbCache";
    }

    /**
     * IF NOT EXISTS makes a repeat call harmless, and the square brackets quote the column names
     * as SQLite identifiers. NOT NULL on category and value rejects rows missing either.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS [").append("dbCache").append("] ( ");
        sql.append('[').append("key").append(']').append(" TEXT NOT NULL PRIMARY KEY, ");
        sql.append('[').append("category").append(']').append(" TEXT NOT NULL, ");
        sql.append('[').append("dataType").append(']').append(" INTEGER DEFAULT 0, ");
        sql.append('[').append("value").append(']').append(" BLOB NOT NULL, ");
        sql.append('[').append("updateTime").append(']').append(" INTEGER DEFAULT 0, ");
        sql.append('[').append("expireTime").append(']').append(" INTEGER DEFAULT 0) ");
        db.execSQL(sql.toString());
    }
}
