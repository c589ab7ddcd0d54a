package tv.athena.config.manager.data

import java.io.Serializable

/**
 * The configs of one business (bssCode) at one version, as the server sends them and the cache
 * keeps them.
 */
class ConfigResponse() : Serializable {
    var result: Int = 0
    var configs: MutableMap<String, String> = HashMap()
    var deletes: List<String>? = null
    var extendInfo: String? = null
    var bssCode: String = ""
    var bssMode: String = ""
    var bssVersion: Long = 0

    /** A copy with its own configs map. */
    constructor(other: ConfigResponse) : this() {
        result = other.result
        configs = HashMap(other.configs)
        deletes = other.deletes
        extendInfo = other.extendInfo
        bssCode = other.bssCode
        bssMode = other.bssMode
        bssVersion = other.bssVersion
    }
}
