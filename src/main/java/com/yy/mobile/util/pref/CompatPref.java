package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

/**
 * Preferences of any simple type in the "CompatPref" file: get returns the stored value, or def
 * when none is stored, with the type of def.
 */
public class CompatPref {

    private static final String NAME = "CompatPref";
    private static final CompatPref sInstance = new CompatPref();

    public static CompatPref instance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public Object get(Context context, String key, Object def) {
        SharedPreferences p = prefs(context);
        if (!p.contains(key)) {
            return def;
        }
        if (def instanceof Boolean) {
            return p.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return p.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return p.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return p.getFloat(key, (Float) def);
        }
        return p.getString(key, def == null ? null : def.toString());
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs(BasicConfig.getInstance().getAppContext()).edit();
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
}
