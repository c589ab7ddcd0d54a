/*
 * Room database for the single venus_model table at schema version 1. It creates its DAO lazily,
 * clears the table on request, and builds the open helper. On open, the helper's delegate creates
 * or drops the table, forwards lifecycle events to registered callbacks, and checks the table on
 * disk against the expected columns.
 */
package com.midaza.venus.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * @description: 数据库：提供实体数据及数据访问服务
 */
public final class VenusModelDatabase_Impl extends VenusModelDatabase {
    /**
     * volatile, so the double-checked lazy creation below lets other threads see a fully built
     * DAO.
     */
    private volatile VenusModelDao venusModelDao;

    @Override
    public VenusModelDao getVenusModelDao() {
        // This fast path takes no lock; the second null check inside the lock stops two threads
        // from each creating a DAO.
        if (venusModelDao != null) {
            return venusModelDao;
        } else {
            synchronized (this) {
                if (venusModelDao == null) {
                    venusModelDao = new VenusModelDaoImpl(this);
                }
                return venusModelDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the delete, checkpoint and VACUUM below all
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `venus_model`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the delete commits, a full WAL checkpoint runs and then VACUUM shrinks the
            // file. SQLite refuses VACUUM inside a transaction, so VACUUM is skipped when the
            // caller holds an outer one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Tracks only venus_model, with no shadow or view tables, so observers hear about changes
        // to that one table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "venus_model");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version; changing the table requires raising it and matching the
        // hashes passed at the end.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // type is the TEXT primary key, and fileList is the only column allowed to be
                // NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `venus_model` (`type` TEXT NOT NULL, `zipUrl` TEXT NOT NULL, `md5` TEXT NOT NULL, `version` TEXT NOT NULL, `fileList` TEXT, PRIMARY KEY(`type`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity string, the same as the first string passed to
                // RoomOpenHelper below, so later opens can detect a schema change.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '835737e088d25f8f98ce1ccb51ae70f0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `venus_model`");
                // Tells every registered callback that the table was dropped by a destructive
                // migration.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker and callbacks run, so both can use the
                // opened database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column takes a name, a type, a not-null flag and a primary-key position.
                // Only type has position 1, and only fileList is nullable, matching the CREATE
                // statement above.
                final HashMap<String, TableInfo.Column> _columnsVenusModel = new HashMap<String, TableInfo.Column>(5);
                _columnsVenusModel.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVenusModel.put("zipUrl", new TableInfo.Column("zipUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVenusModel.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVenusModel.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVenusModel.put("fileList", new TableInfo.Column("fileList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVenusModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVenusModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVenusModel = new TableInfo("venus_model", _columnsVenusModel, _foreignKeysVenusModel, _indicesVenusModel);
                final TableInfo _existingVenusModel = TableInfo.read(_db, "venus_model");
                // On any difference, the result carries the expected and found descriptions and
                // counts as a failed open.
                if (!_infoVenusModel.equals(_existingVenusModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "venus_model(com.midaza.venus.db.VenusModelRecord).\n"
                            + " Expected:\n" + _infoVenusModel + "\n"
                            + " Found:\n" + _existingVenusModel);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "835737e088d25f8f98ce1ccb51ae70f0", "20842237077f8d6a6b13839c47d6e021");
        // Takes the context and file name from Room's configuration and attaches the callback
        // above; the configured factory then builds the actual helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
