package com.vi.baseapi.image

import androidx.annotation.Keep

/**
 * An image as the server describes it: a path and the CDN domains that serve it, each with the
 * widths it can scale to. app.image builds the request URL from it.
 */
@Keep
class ImageResource(
    val path: String,
    val domains: List<Domain>?
) {

    @Keep
    class Domain(
        val host: String?,
        /** The path segment that precedes the width, e.g. "w". */
        val append: String?,
        /** The widths the domain can scale to. */
        val size: IntArray?,
        val schemes: List<String>?
    ) {
        /** https when the domain offers it, else its first scheme, else https. */
        fun findValidScheme(): String {
            val list = schemes
            if (list.isNullOrEmpty() || list.contains("https")) return "https"
            return list[0]
        }

        override fun toString(): String = "Domain(host=$host, append=$append, size=${size?.contentToString()})"
    }

    /** The first domain that names a host. */
    fun findValidDomain(domains: List<Domain>): Domain? = domains.firstOrNull { !it.host.isNullOrEmpty() }
}
