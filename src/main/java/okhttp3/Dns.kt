/*
 * Declares the contract for looking up a host name's addresses, and its default SYSTEM resolver.
 * SYSTEM returns every address that InetAddress.getAllByName finds and turns a
 * NullPointerException from the platform into an UnknownHostException with that exception as its
 * cause, so callers handle one exception type.
 */
package okhttp3

import java.net.InetAddress
import java.net.UnknownHostException

/** Resolves host names to IP addresses. */
interface Dns {
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String): List<InetAddress>

    companion object {
        /** Resolves host names with [InetAddress.getAllByName]. */
        @JvmField
        val SYSTEM: Dns = DnsSystem()

        private class DnsSystem : Dns {
            override fun lookup(hostname: String): List<InetAddress> {
                try {
                    return InetAddress.getAllByName(hostname).asList()
                } catch (e: NullPointerException) {
                    throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply {
                        initCause(e)
                    }
                }
            }
        }
    }
}
