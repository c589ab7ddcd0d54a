package okhttp3

import java.net.InetSocketAddress
import java.net.Proxy

/** An [address] reached through [proxy] at [socketAddress]. */
class Route(
    @get:JvmName("address")
    val address: Address,
    @get:JvmName("proxy")
    val proxy: Proxy,
    @get:JvmName("socketAddress")
    val socketAddress: InetSocketAddress
) {
    /**
     * Equal only when address, proxy and socket address all match. hashCode combines the same
     * three fields.
     */
    override fun equals(other: Any?): Boolean =
        other is Route &&
            other.address == address &&
            other.proxy == proxy &&
            other.socketAddress == socketAddress

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    /**
     * True only when address.sslSocketFactory is non-null and the proxy type is HTTP.
     */
    fun requiresTunnel() = address.sslSocketFactory != null && proxy.type() == Proxy.Type.HTTP

    /**
     * Prints only the socket address.
     */
    override fun toString() = "Route{$socketAddress}"
}
