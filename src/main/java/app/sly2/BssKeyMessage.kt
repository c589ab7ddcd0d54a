package app.sly2

import tv.athena.core.sly.SlyMessage

/**
 * Sent when keys of one business config (bssCode) were added, changed or removed.
 */
class BssKeyMessage(val bssCode: String, val keys: List<String>) : SlyMessage {

    fun matches(bssCode: String, key: String): Boolean = this.bssCode == bssCode && keys.contains(key)
}
