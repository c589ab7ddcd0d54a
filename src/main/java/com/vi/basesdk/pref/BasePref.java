/*
 * Wraps a SharedPreferences file so that every value, whatever its Java type, is written as text
 * and parsed back on read. Typed getters go through getString, which yields null for a missing
 * key, and fall back to the caller's default when the text is empty or cannot be parsed. Typed
 * setters turn the value into text and go through putString2.
 */
package com.vi.basesdk.pref;

import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class BasePref {
    protected final SharedPreferences preferences;

    public BasePref(SharedPreferences sp) {
        preferences = sp;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so a stored "yes" or
     * "1" yields false rather than defValue; the default applies only to a missing or empty value.
     */
    public boolean getBoolean(String key, boolean defValue) {
        String v = getString(key);
        if (TextUtils.isEmpty(v)) {
            return defValue;
        }
        try {
            return Boolean.parseBoolean(v);
        } catch (Exception e) {
            return defValue;
        }
    }

    public int getIntOrDefault(String key, int defValue) {
        String v = getString(key);
        if (TextUtils.isEmpty(v)) {
            return defValue;
        }
        return parseIntOrDefault(v, defValue);
    }

    private int parseIntOrDefault(String value, int defaultV) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultV;
        }
    }

    public final String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Returns -1 when the value is missing, empty or not an int, for example a stored "12a".
     */
    public int getInt(String key) {
        return getIntOrDefault(key, -1);
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    public String getStringOrDefault(String key,String defaultV) {
        return preferences.getString(key, defaultV);
    }

    // All values are stored as strings.
    public final void putString2(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        putString2(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        putString2(key, String.valueOf(value));
    }

    public void setString(String key, String value) {
        putString2(key, value);
    }

}
