/*
 * Supplies one shared database provider per process, whose open helper is a BiDBOpenHelper,
 * created lazily by getInstance with double-checked locking on a volatile field.
 */
package com.ixvera.ailove.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralavo.commonutil.system.RuntimeContext;

import database.BiDBOpenHelper;
import database.DBConfig;

public class BiDBProvider extends BiBaseDBProvider {

    private static volatile BiDBProvider instance = null;

    /**
     * Only the first call that creates the instance uses the context argument; later calls return
     * the same instance and ignore it.
     */
    public static BiDBProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (BiDBProvider.class) {
                if (instance == null) {
                    instance = new BiDBProvider(context);
                }
            }
        }
        return instance;
    }

    public BiDBProvider() {
        this(RuntimeContext.getContext());
    }

    private BiDBProvider(Context context) {
        super(context, "com.duowan.bi", DBConfig.DEFAULT);
    }

    @Override
    public SQLiteOpenHelper createOpenHelper() {
        return new BiDBOpenHelper(getAppContext());
    }
}
