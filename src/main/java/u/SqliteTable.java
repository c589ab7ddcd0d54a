package u;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * One SQLite table of rows of type T: a subclass maps T to column values and back. Rows are
 * written whole, replacing the row of the same primary key, and read by that key.
 */
public abstract class SqliteTable<T> {

    protected abstract SQLiteDatabase getDatabase();

    protected abstract RowValues toContentValues(T element);

    protected abstract T readRow(Cursor cursor, Map<String, Integer> columnIndex);

    protected abstract String[] getColumns();

    protected abstract String[] getPrimaryKeyColumns();

    public abstract String getTableName();

    protected boolean hasColumn(Cursor cursor, Map<String, Integer> columnIndex, String column) {
        Integer index = columnIndex.get(column);
        return index != null && index >= 0 && index < cursor.getColumnCount();
    }

    /** The row id of the written row, or -1 when element is null or the write failed. */
    public long insert(T element) {
        RowValues values = toContentValues(element);
        if (values == null) {
            return -1;
        }
        return getDatabase().insertWithOnConflict(getTableName(), null, values.values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The row whose primary key columns hold ids, in order; null when there is none. */
    public T findById(Object... ids) {
        String[] keys = getPrimaryKeyColumns();
        StringBuilder where = new StringBuilder();
        String[] args = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            where.append(i == 0 ? "" : " AND ").append('[').append(keys[i]).append("]=?");
            args[i] = String.valueOf(ids[i]);
        }
        Cursor cursor = getDatabase().query(getTableName(), getColumns(), where.toString(), args, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Map<String, Integer> columnIndex = new HashMap<>();
            for (String column : getColumns()) {
                columnIndex.put(column, cursor.getColumnIndex(column));
            }
            return readRow(cursor, columnIndex);
        } finally {
            cursor.close();
        }
    }
}
