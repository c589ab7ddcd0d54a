package u;

import android.content.ContentValues;

/**
 * The column values of one table row, as MaterialSelection writes them.
 */
public class FontBean {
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
