/*
 * Holds the query for a config fetch: caller-set bss fields plus device, channel and network facts
 * read once at construction. buildParams merges these into a flat map, and any entry in params
 * overrides the matching field.
 */
package tv.athena.config.manager.data

import android.os.Build
import tv.athena.config.manager.AppConfig
import app.AppContext
import tv.athena.util.ChannelUtil
import tv.athena.util.NetworkUtils
import tv.athena.util.VersionUtil

class ConfigRequest(
        var bssCode: String = AppConfig.getBissCode(),
        var bssVersion: Long = 0,
        var bssMode: String = "all",
        var extendInfo: String? = "",

        var params: Map<String, String?>? = null
) {
    /**
     * These initializers run at construction and use !!, so creating a ConfigRequest throws
     * NullPointerException when AppContext has no context.
     */
    private val version = VersionUtil.getAthenaCore(AppContext.getContext()!!).getVersion()
    private val client = "android"
    private val osVersion = Build.VERSION.RELEASE
    private val market: String = ChannelUtil.getChannel(AppContext.getContext()!!)
    private val net: String = NetworkUtils.getNetworkTypeName(AppContext.getContext()!!)
    private val isp: String = NetworkUtils.getOperatorName(AppContext.getContext()!!)
    private val model = Build.MODEL

    /**
     * Only the ten listed keys are emitted, so extra params keys and extendInfo are left out. For
     * example, params {net: wifi, bssVersion: null} gives net "wifi", while bssVersion falls back
     * to the field and becomes "0" by default.
     */
    fun buildParams(): Map<String, String> {
        val tmp = mutableMapOf<String, String>()
        tmp["bssCode"] = params?.get("bssCode") ?: bssCode
        tmp["bssVersion"] = params?.get("bssVersion") ?: bssVersion.toString()
        tmp["bssMode"] = params?.get("bssMode") ?: bssMode
        tmp["version"] = params?.get("version") ?: version
        tmp["client"] = params?.get("client") ?: client
        tmp["osVersion"] = params?.get("osVersion") ?: osVersion
        tmp["market"] = params?.get("market") ?: market
        tmp["net"] = params?.get("net") ?: net
        tmp["isp"] = params?.get("isp") ?: isp
        tmp["model"] = params?.get("model") ?: model
        return tmp
    }
}
