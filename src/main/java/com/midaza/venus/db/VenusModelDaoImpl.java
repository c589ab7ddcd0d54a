/*
 * Reads and writes rows of the venus_model table, with each record keyed by its type string. The
 * constructor builds three statement adapters once, for insert, delete and update, and each binds
 * the record's getters to numbered placeholders. Each write method runs one adapter call inside
 * its own transaction. Both reads take a pooled query, read the columns by name into
 * VenusModelRecord objects, and close the cursor and release the query in a finally block. Every
 * method blocks the calling thread until the SQL finishes.
 */
package com.midaza.venus.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 数据库数据访问：提供数据访问服务
 */
public final class VenusModelDaoImpl implements VenusModelDao {
    /**
     * The database that every adapter and query runs on; the owning database object passes it in.
     */
    private final RoomDatabase database;
    /**
     * INSERT OR REPLACE: inserting a record whose type already exists replaces that row instead of
     * failing on the primary key.
     */
    private final EntityInsertionAdapter<VenusModelRecord> __insertionAdapterOfVenusModelRecord;
    /**
     * Deletes by type only; the record's other fields are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<VenusModelRecord> __deletionAdapterOfVenusModelRecord;
    /**
     * Rewrites every column of the row whose type matches the record's type.
     */
    private final EntityDeletionOrUpdateAdapter<VenusModelRecord> __updateAdapterOfVenusModelRecord;

    public VenusModelDaoImpl(RoomDatabase db) {
        this.database = db;
        this.__insertionAdapterOfVenusModelRecord = new EntityInsertionAdapter<VenusModelRecord>(db) {
            @Override
            public String createQuery() {
                // Placeholder order 1 to 5 is type, zipUrl, md5, version, fileList, and bind below
                // must follow the same order.
                return "INSERT OR REPLACE INTO `venus_model` (`type`,`zipUrl`,`md5`,`version`,`fileList`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VenusModelRecord value) {
                // A null is bound as SQL NULL. type, zipUrl, md5 and version are NOT NULL in the
                // table, so a null in any of them makes the statement fail instead of storing a
                // row.
                if (value.getType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getType());
                }
                if (value.getZipUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getZipUrl());
                }
                if (value.getMd5() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMd5());
                }
                if (value.getVersion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVersion());
                }
                // fileList is the one nullable column, so null is stored as NULL here.
                if (value.getFileList() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileList());
                }
            }
        };
        this.__deletionAdapterOfVenusModelRecord = new EntityDeletionOrUpdateAdapter<VenusModelRecord>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `venus_model` WHERE `type` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VenusModelRecord value) {
                if (value.getType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getType());
                }
            }
        };
        this.__updateAdapterOfVenusModelRecord = new EntityDeletionOrUpdateAdapter<VenusModelRecord>(db) {
            @Override
            public String createQuery() {
                // type appears both in SET and in WHERE with the same value, so an update can
                // never change a row's key. A record whose type has no row changes nothing.
                return "UPDATE OR ABORT `venus_model` SET `type` = ?,`zipUrl` = ?,`md5` = ?,`version` = ?,`fileList` = ? WHERE `type` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VenusModelRecord value) {
                if (value.getType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getType());
                }
                if (value.getZipUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getZipUrl());
                }
                if (value.getMd5() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMd5());
                }
                if (value.getVersion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVersion());
                }
                if (value.getFileList() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileList());
                }
                // Placeholder 6 is the WHERE key; it gets the same type value as placeholder 1.
                if (value.getType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getType());
                }
            }
        };
    }

    @Override
    public void insert(VenusModelRecord videoRecord) {
        // Room's guard against calling this blocking method from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            __insertionAdapterOfVenusModelRecord.insert(videoRecord);
            // Reached only if the insert did not throw; without this mark, endTransaction rolls
            // the insert back.
            database.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, either committing it or rolling it back.
            database.endTransaction();
        }
    }

    @Override
    public void inserts(VenusModelRecord... videoRecord) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All the varargs records go into one transaction, so a failure on any of them rolls
            // back the whole batch. An empty array commits nothing.
            __insertionAdapterOfVenusModelRecord.insert(videoRecord);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(VenusModelRecord videoRecord) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of affected rows, which is ignored here. Updating a type
            // with no row is not reported as an error.
            __updateAdapterOfVenusModelRecord.handle(videoRecord);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(VenusModelRecord videoRecord) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Deleting a type that has no row silently affects nothing.
            __deletionAdapterOfVenusModelRecord.handle(videoRecord);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<VenusModelRecord> loadAll() {
        // SQLite matches table names without regard to case, so VENUS_MODEL refers to venus_model.
        final String _sql = "SELECT * FROM VENUS_MODEL";
        // Takes a query from Room's pool with zero bind arguments; it must be released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // The false flag asks for the live cursor rather than a copied one.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up by name once before the loop, so the column order from
            // SELECT * does not matter. A missing column throws.
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zipUrl");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "fileList");
            // Sized to the row count; an empty table gives an empty list, never null.
            final List<VenusModelRecord> _result = new ArrayList<VenusModelRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpZipUrl;
                _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpVersion;
                _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                final String _tmpFileList;
                _tmpFileList = _cursor.getString(_cursorIndexOfFileList);
                _result.add(new VenusModelRecord(_tmpType, _tmpZipUrl, _tmpMd5, _tmpVersion, _tmpFileList));
            }
            return _result;
        } finally {
            // Closes the cursor and returns the query to the pool, even when reading a row threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public VenusModelRecord loadVenusModelByType(String type) {
        final String _sql = "SELECT * FROM VENUS_MODEL WHERE type =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null type becomes `type = NULL`, which SQL never treats as true, so the method returns
        // null.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zipUrl");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "fileList");
            final VenusModelRecord _result;
            // type is the primary key, so there is at most one row. With no row the result is
            // null.
            if (_cursor.moveToFirst()) {
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpZipUrl;
                _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                final String _tmpMd5;
                _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                final String _tmpVersion;
                _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                final String _tmpFileList;
                _tmpFileList = _cursor.getString(_cursorIndexOfFileList);
                _result = new VenusModelRecord(_tmpType, _tmpZipUrl, _tmpMd5, _tmpVersion, _tmpFileList);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
