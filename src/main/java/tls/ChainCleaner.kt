/*
 * Wraps the platform's certificate chain cleaner for one trust manager. create builds that cleaner
 * once, and each clean call delegates to it and may throw SSLPeerUnverifiedException.
 */
package tls

import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.platform.Platform

internal abstract class ChainCleaner {
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object Factory {
        fun create(trustManager: X509TrustManager): ChainCleaner = object : ChainCleaner() {
            private val cleaner = Platform.get().buildCertificateChainCleaner(trustManager)
            override fun clean(chain: List<Certificate>, hostname: String) = cleaner.clean(chain, hostname)
        }
    }
}
