package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

/**
 * The app's common preferences, the "CommonPref" file.
 */
public class CommonPref {

    private static volatile CommonPref sInstance;

    private final SharedPreferences mPref;

    private CommonPref(SharedPreferences pref) {
        mPref = pref;
    }

    public static CommonPref instance() {
        if (sInstance == null) {
            synchronized (CommonPref.class) {
                if (sInstance == null) {
                    sInstance = new CommonPref(BasicConfig.getInstance().getAppContext()
                            .getSharedPreferences("CommonPref", Context.MODE_PRIVATE));
                }
            }
        }
        return sInstance;
    }

    public boolean contains(String key) {
        return mPref.contains(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPref.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return mPref.getInt(key, def);
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return mPref.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float def) {
        return mPref.getFloat(key, def);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return mPref.getString(key, def);
    }

    public void putString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }
}
