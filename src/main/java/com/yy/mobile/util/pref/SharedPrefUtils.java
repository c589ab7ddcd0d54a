package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

/**
 * The app's default preferences, keyed by a string or by the string resource that names the key.
 */
public class SharedPrefUtils {

    private static SharedPreferences prefs() {
        Context context = BasicConfig.getInstance().getAppContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static String key(int keyRes) {
        return BasicConfig.getInstance().getAppContext().getString(keyRes);
    }

    /** Stores a Boolean, Integer, Long, Float or String; any other value as its string form. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void put(int keyRes, Object value) {
        put(key(keyRes), value);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int getInt(int keyRes, int def) {
        return prefs().getInt(key(keyRes), def);
    }

    public static String getString(int keyRes, String def) {
        return prefs().getString(key(keyRes), def);
    }
}
