package database;

/**
 * The app database: its file name and schema version, and its tables.
 */
public class DBConfig {

    public static final DBConfig DEFAULT = new DBConfig("bi.db", 1);

    public final String name;
    public final int version;

    public DBConfig(String name, int version) {
        this.name = name;
        this.version = version;
    }

    /** Splash pictures and when to show them (times in seconds). */
    public static class SplashTable {
        public static final String TABLE_NAME = "splash";
        public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, md5 TEXT, begin_time INTEGER, end_time INTEGER, "
                + "show_time INTEGER, pic_url TEXT, jump_link TEXT)";
    }
}
