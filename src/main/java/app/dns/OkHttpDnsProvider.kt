/*
 * Supplies OkHttp with a Dns resolver backed by an HttpDnsService that is configured once, when
 * the object is first initialised. Each lookup takes a fair lock and asks the service
 * asynchronously. If that returns no IPs, it uses the service's blocking query instead. The
 * returned dotted strings are then converted into InetAddress values. When none are usable, the
 * system resolver answers instead.
 */
package app.dns

import app.AppContext
import com.dralavo.log.AppLogger
import com.ixvera.ailove.utils.CommonUtils
import com.yy.gslbsdk.DnsResultInfo
import com.yy.gslbsdk.HttpDnsService
import java.net.InetAddress
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import okhttp3.Dns

/**
 * 基于 OkHttp [Dns] 接口的 HttpDNS 解析器。
 *
 * - 使用 `getIpsByHostAsync`，结果为空时改用 `getIpsByHost` 同步查询。
 * - 解析结果为空（ips 为空或格式错误）时回退到系统 DNS。
 */
object OkHttpDnsProvider {

    private const val TAG = "OkHttpDns"

    private val dns: Dns

    /**
     * Fair lock, so waiting threads get it in arrival order; it lets only one lookup at a time
     * call into the service.
     */
    private val lock: ReentrantLock = ReentrantLock(true)

    init {
        // 创建 HTTPDNS 服务。
        val httpDnsService: HttpDnsService = HttpDnsService.getService(
            AppContext.getContext(),
            "YOUR_HTTP_DNS_APP_ID",
            null,
            CommonUtils.getSanitizedClientId(),
            Locale.getDefault().country,
        )
        // 当网络发生切换时自动刷新预解析的域名。
        httpDnsService.setPreResolveAfterNetworkChanged(true)
        // 预先解析一些域名。
        val hostnames = arrayListOf("api.example", "api.example")
        httpDnsService.setPreResolveHosts(hostnames)
        httpDnsService.setLogEnabled(false)
        // 最长缓存 7 天（单位秒）
        httpDnsService.setCacheMaxExpired(1 * 60 * 60 * 24 * 7)
        httpDnsService.setGslbEventMessager { it: String -> logMessage(message = it) }

        // 设置 HTTPDNS 成为 OKHTTP3 的 DNS 解析器。
        dns = object : Dns {
            override fun lookup(hostname: String): List<InetAddress> {
                AppLogger.e(
                    TAG,
                    "hostname begin = $hostname"
                )
                // The finally block releases the lock even if a service call or parsing throws,
                // and the system fallback below runs only after release.
                val result = try {
                    lock.lock()
                    // 异步解析一个域名。
                    val httpDnsAsync = httpDnsService.getIpsByHostAsync(
                        hostname,
                        true,
                        false
                    )
                    // 异步结果为空时改为同步解析。
                    val resultInfo = if (httpDnsAsync.mIps.size == 0) {
                        AppLogger.e(
                            TAG,
                            "getIpsByHostAsync isEmpty"
                        )
                        httpDnsService.getIpsByHost(hostname)
                    } else {
                        httpDnsAsync
                    }

                    parseDnsResult(hostname, resultInfo)
                } finally {
                    lock.unlock()
                }

                // If we can't get a valid IP address, fallback to default dns
                return result.takeIf { it.isNotEmpty() }
                    ?: Dns.SYSTEM.lookup(hostname)
            }
        }
    }

    /**
     * 供 OkHttpClient 的 `dns()` 调用。
     */
    fun getDns(): Dns = dns

    private fun parseDnsResult(hostname: String, info: DnsResultInfo): List<InetAddress> {
        AppLogger.e(
            TAG,
            "parseDnsResult host=$hostname errorCode=${info.mErrorCode} dataSource=${info.mDataSource} ips=${info.mIps?.joinToString() ?: ""}"
        )
        val ips = info.mIps
        // A null or empty list gives an empty result, which makes lookup fall back to the system
        // resolver.
        if (ips == null || ips.isEmpty()) {
            return emptyList()
        }
        val result = ArrayList<InetAddress>(ips.size)
        for (ipString in ips) {
            try {
                // getByAddress builds the address from raw bytes with the hostname attached,
                // without another query; a string that fails conversion is logged and skipped, and
                // the remaining IPs are kept.
                InetAddress.getByAddress(hostname, ipToBytes(ipString))?.let(result::add)
            } catch (e: Throwable) {
                AppLogger.d(TAG, e, "Parse ip address fail! ip=$ipString")
            }
        }
        return result
    }

    private fun ipToBytes(ip: String): ByteArray {
        val ipSegments = ip.split("\\.".toRegex())
        val bytes = ByteArray(4)
        for (i in 0..3) {
            bytes[i] = ipSegments[i].toInt().toByte()
        }
        return bytes
    }

    private fun logMessage(message: String) {
        AppLogger.e(TAG, "onMessage $message")
    }
}
