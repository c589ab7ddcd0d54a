/*
 * Static data access for splash records, mapping each row's six columns to and from Splash
 * objects. The query methods open a cursor from the shared database provider, read rows through
 * readSplash and close the cursor in finally. An exception is printed and swallowed, so callers
 * may get a partial or empty list but never null. Inserts and deletes go straight to the provider.
 */
package app.splash;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.ixvera.ailove.db.BiBaseDBProvider;
import com.ixvera.ailove.db.BiDBProvider;
import com.ixvera.ailove.entity.Splash;
import com.ixvera.ailove.utils.AppContextUtils;

import java.util.ArrayList;

import database.DBConfig;

public class SplashDao {

    /**
     * Returns splashes whose end_time is at or before endTime; endTime 500 matches rows ending at
     * 500 or earlier. The value is bound as a string selection argument.
     */
    public static ArrayList<Splash> queryExpiredSplashes(int endTime) {
        ArrayList<Splash> splashes = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = BiDBProvider.getInstance(AppContextUtils.getApplication()).query(DBConfig.SplashTable.TABLE_NAME, null, "end_time<=?",
                    new String[]{String.valueOf(endTime)}, null);
            // moveToFirst returns false for an empty result, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    splashes.add(readSplash(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return splashes;
    }

    @NonNull
    private static Splash readSplash(Cursor cursor) {
        String md5 = cursor.getString(cursor.getColumnIndex("md5"));
        int beginTime = cursor.getInt(cursor.getColumnIndex("begin_time"));
        int endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
        int showTime = cursor.getInt(cursor.getColumnIndex("show_time"));
        String picUrl = cursor.getString(cursor.getColumnIndex("pic_url"));
        String jumpLink = cursor.getString(cursor.getColumnIndex("jump_link"));
        Splash splash = new Splash();
        splash.sMd5 = md5;
        splash.iBeginTime = beginTime;
        splash.iEndTime = endTime;
        splash.iShowTime = showTime;
        splash.sPicUrl = picUrl;
        splash.sLink = jumpLink;
        return splash;
    }

    /**
     * Returns splashes active at the given time, with both bounds inclusive: a row spanning 100 to
     * 200 matches both 100 and 200. Rows are sorted by begin_time, latest first when beginTimeDesc
     * is true.
     */
    public static ArrayList<Splash> querySplashesAt(int time, boolean beginTimeDesc) {
        ArrayList<Splash> splashes = new ArrayList<>();
        String order = beginTimeDesc ? " DESC" : " ASC";
        Cursor cursor = null;
        try {
            cursor = BiDBProvider.getInstance(AppContextUtils.getApplication()).query(DBConfig.SplashTable.TABLE_NAME, null,
                    "begin_time<=? AND end_time >= ?",
                    new String[]{String.valueOf(time), String.valueOf(time)},
                    "begin_time" + order);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    splashes.add(readSplash(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return splashes;
    }

    /**
     * Inserts ad only when the table has no rows at all: the check query has no selection, so any
     * existing row, whatever its content, blocks the insert. If the check throws, absent stays
     * true and the insert still runs, and insert errors are not caught.
     */
    public static void saveSplashIfAbsent(Splash ad) {
        ContentValues values = toContentValues(ad);
        BiBaseDBProvider dbProvider = BiDBProvider.getInstance(AppContextUtils.getApplication());
        Cursor cursor = null;
        boolean absent = true;
        try {
            cursor = dbProvider.query(DBConfig.SplashTable.TABLE_NAME, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                absent = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        if (absent) {
            dbProvider.insert(DBConfig.SplashTable.TABLE_NAME, values);
        }
    }

    private static ContentValues toContentValues(Splash splash) {
        ContentValues values = new ContentValues();
        values.put("begin_time", splash.iBeginTime);
        values.put("end_time", splash.iEndTime);
        values.put("show_time", splash.iShowTime);
        values.put("pic_url", splash.sPicUrl);
        values.put("jump_link", splash.sLink);
        values.put("md5", splash.sMd5);
        return values;
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * A null where clause removes every row, and the provider's delete result is returned
     * unchanged.
     */
    public static int deleteAllSplashes() {
        return BiDBProvider.getInstance(AppContextUtils.getApplication()).delete(DBConfig.SplashTable.TABLE_NAME, null, null);
    }
}
