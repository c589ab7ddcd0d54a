package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app database of DBConfig.DEFAULT with its tables.
 */
public class BiDBOpenHelper extends SQLiteOpenHelper {

    public BiDBOpenHelper(Context context) {
        super(context, DBConfig.DEFAULT.name, null, DBConfig.DEFAULT.version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBConfig.SplashTable.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DBConfig.SplashTable.CREATE_SQL);
    }
}
