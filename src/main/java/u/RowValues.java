package u;

import android.content.ContentValues;

/**
 * The column values of one table row, as SqliteTable writes them.
 */
public class RowValues {
    final ContentValues values = new ContentValues();

    public void putString(String column, String value) {
        values.put(column, value);
    }

    public void putBytes(String column, byte[] value) {
        values.put(column, value);
    }

    public void putInt(String column, int value) {
        values.put(column, value);
    }

    public void putLong(String column, long value) {
        values.put(column, value);
    }
}
