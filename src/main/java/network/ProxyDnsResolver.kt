/*
 * Resolves hosts through the given IDns and falls back to the system resolver only when IDns
 * returns null.
 */
package network

import java.net.InetAddress
import okhttp3.Dns
import tv.athena.http.api.IDns

class ProxyDnsResolver(private val proxyDns: IDns) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        return proxyDns.lookup(hostname) ?: Dns.SYSTEM.lookup(hostname)
    }
}
