/*
 * Cuts a URL at its first '?'; a leading '?' leaves it unchanged.
 */
package com.vi.basesdk.http

object UrlUtils {

    fun stripQuery(url: String): String {
        val index = url.indexOf('?')
        return if (index > 0) {
            url.substring(0, index)
        } else {
            url
        }
    }
}
