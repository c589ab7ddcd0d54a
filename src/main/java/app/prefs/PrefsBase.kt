/*
 * Thin wrapper over SharedPreferences: reads return null for absent keys, writes are applied
 * asynchronously, and subclasses may override put.
 */
package app.prefs

import android.content.SharedPreferences

abstract class PrefsBase constructor(private val mPref: SharedPreferences) {

    fun containsKey(key: String?): Boolean {
        // Null or empty keys report false without querying the store.
        return (key != null && !key.isEmpty() && mPref.contains(key))
    }

    fun getString(key: String): String? {
        return mPref.getString(key, null)
    }

    fun getStringValue(key: String): String? {
        return getString(key)
    }

    fun putString(key: String, value: String) {
        mPref.edit().putString(key, value).apply()
    }

    open fun put(key: String, value: String) {
        putString(key, value)
    }
}
