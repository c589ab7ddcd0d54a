package com.dralavo.commonutil.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * The app's default shared preferences. A key is a string or the id of a string resource that
 * holds the key.
 */
public class PrefUtil {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeContext.getContext());
    }

    private static String key(int resId) {
        return RuntimeContext.getContext().getString(resId);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(int resId, boolean defValue) {
        return getBoolean(key(resId), defValue);
    }

    public static boolean getBoolean(int resId) {
        return getBoolean(key(resId), false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(int resId, boolean value) {
        putBoolean(key(resId), value);
    }

    public static void saveBoolean(int resId, boolean value) {
        putBoolean(key(resId), value);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getInt(int resId, int defValue) {
        return getInt(key(resId), defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putInt(int resId, int value) {
        putInt(key(resId), value);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static long getLong(int resId, long defValue) {
        return getLong(key(resId), defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putLong(int resId, long value) {
        putLong(key(resId), value);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String getString(int resId, String defValue) {
        return getString(key(resId), defValue);
    }

    public static String getString(int resId) {
        return getString(key(resId), null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putString(int resId, String value) {
        putString(key(resId), value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
