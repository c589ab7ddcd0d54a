package tv.athena.http.api

import java.net.InetAddress

/**
 * Resolves host names for the HTTP service; null leaves a host to the system resolver.
 */
interface IDns {
    fun lookup(hostname: String): List<InetAddress>?
}
