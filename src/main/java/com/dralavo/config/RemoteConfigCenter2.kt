/*
 * Reads remote config values with defaults and lets callers register per-key change callbacks in a
 * file-level map. getString gets the FirebaseRemoteConfig instance on first use, and getBoolean
 * builds on it. notifyCallbacks runs after a fetch completes and passes each registered callback
 * the current string for its key.
 */
package com.dralavo.config

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dralavo.config.callback.ConfigChangeCallback
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

internal const val TAG = "RemoteConfigCenter"

// The callbacks to run after activating and updating configs, by key
private var callbacks: MutableMap<String, MutableList<ConfigChangeCallback>> = ConcurrentHashMap()
private var remoteConfig: FirebaseRemoteConfig? = null
private val gson = com.google.gson.Gson()
private val mainHandler = Handler(Looper.getMainLooper())

object RemoteConfigCenter2 {

    fun getString(key: String, defVal: String): String {
        if (remoteConfig == null) remoteConfig = FirebaseRemoteConfig.getInstance()
        val value = remoteConfig?.getString(key)
        return if (!TextUtils.isEmpty(value)) value!! else defVal
    }

    fun addCallback(key: String, callBack: ConfigChangeCallback) {
        // Locking stops two first registrations for one key from replacing each other's list.
        synchronized(RemoteConfigCenter2::class.java) {
            if (callbacks[key] == null) {
                val callbacks1: MutableList<ConfigChangeCallback> = ArrayList()
                callbacks1.add(callBack)
                callbacks[key] = callbacks1
            } else
                callbacks[key]?.add(callBack)
        }
    }

    fun removeCallback(key: String, callBack: ConfigChangeCallback) {
        synchronized(RemoteConfigCenter2::class.java) {
            callbacks[key]?.remove(callBack)
        }
    }

    fun getBoolean(key: String, defVal: Boolean): Boolean {
        return try {
            // Only an integer above zero is true: "1" gives true and "0" false, while "true" or an
            // empty value fails to parse and returns defVal.
            getString(key, "").toInt() > 0
        } catch (t: Throwable) {
            defVal
        }
    }
}

internal fun notifyCallbacks() {
    for (key in callbacks.keys) {
        callbacks[key]?.let {
            // Iterates over a copy so a callback can add or remove callbacks without breaking the
            // loop.
            for (c in ArrayList(it))
                c.keyChanged(RemoteConfigCenter2.getString(key, ""))
        }
    }
}
