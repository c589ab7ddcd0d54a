/*
 * Holds the app's remote configuration as a Gson JsonObject. init first loads the copy cached in
 * preferences, then starts a fetch on the main dispatcher. A successful reply replaces config and
 * is written back to the cache for the next start. Getters read whatever config holds at call
 * time, so before init, or with no cache and no reply yet, they return null.
 */
package com.ixvera.ailove.utils

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dralavo.commonutil.util.PrefUtil
import com.ixvera.ailove.R
import com.ixvera.ailove.entity.GetConfigRsp
import com.ixvera.ailove.proto.ConfigReq

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object RemoteConfigCenter {

    private val launchJumpMemberKey = "app_launch_jump_member"

    private val appConfigKey = "app_config"
    private val gson = Gson()
    private var config: JsonObject? = null

    fun init(context: Context, reqNet: Boolean) {
        // Loading the cache first lets getters answer before the network reply arrives.
        config = loadConfig()

        startInit(context)
    }

    fun toJsonString(jsonObject: JsonObject?): String? {
        if (jsonObject == null) {
            return null
        }
        try {
            val jsonString = jsonObject.let { gson.toJson(it) }
            System.out.println("RemoteConfig parseJsonObject2String jsonString$jsonString")
            return jsonString
        } catch (t: Throwable) {
            return null
        }
    }

    fun parseConfig(string: String?): JsonObject? {
        // Null or empty input and any parse error both give null.
        if (TextUtils.isEmpty(string)) {
            return null
        }
        try {
            return gson.fromJson(string, JsonObject::class.java).also {
                System.out.println("RemoteConfig parseRemoteConfig jsonObject$it")
            }
        } catch (t: Throwable) {
            return null
        }
    }

    fun loadConfig(): JsonObject? {
        return parseConfig(readCachedConfig())
    }

    private fun startInit(context: Context): Job {
        return UiCoroutineScope.launch(Dispatchers.Main) {
            ConfigReq.fetchConfig() { reponse ->
                if (reponse.isSuccess()) {
                    val result = reponse.getData(ConfigReq::class.java) as GetConfigRsp
                    config = result.values
                    // If serializing fails, toJsonString returns null and that null is saved.
                    saveCachedConfig(toJsonString(result.values))
                } else {
                    System.out.println("remote config err:" + reponse.message)
                }
            }
        }
    }

    private fun fetchRemoteConfigByKeys(keys: String): Job {
        return UiCoroutineScope.launch(Dispatchers.Main) {
            ConfigReq.fetchConfigByKey(keys) {

            }
        }
    }

    fun isJumpMemberEnabled(): Boolean {
        // A missing key or a missing config counts as false.
        return getBoolean(launchJumpMemberKey) == true
    }

    /**
     *  return false, true or null
     */
    fun getBoolean(key: String): Boolean? {
        try {
            // asBoolean throws for a JSON object value; the catch turns that into null.
            return config?.get(key)?.asBoolean
        } catch (t: Throwable) {
            return null
        }
    }

    fun getString(key: String): String? {
        // Null when config is unset or the key is absent.
        return config?.get(key)?.asString
    }


    fun readCachedConfig(): String? {
        return PrefUtil.getString(R.string.pref_key_remote_config)
    }

    fun saveCachedConfig(s: String?) {
        return PrefUtil.putString(R.string.pref_key_remote_config, s)
    }

}
