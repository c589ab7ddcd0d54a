/*
 * Indexes trusted CA certificates by subject name so OkHttp can find a certificate's issuer.
 * Certificates whose subject matches the issuer name are tried until one's public key verifies the
 * signature.
 */
package tls

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal
import okhttp3.internal.tls.TrustRootIndex

internal class CaCertIndex (vararg caCerts: X509Certificate) : TrustRootIndex {

    private val certsByPrincipal: Map<X500Principal, Set<X509Certificate>> =
            caCerts.groupBy { it.subjectX500Principal }.mapValues { (_, certificates) ->
                certificates.toSet()
            }

    /**
     * Any exception from verify counts as a non-match. The result is null when no subject matches
     * or no candidate verifies.
     */
    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? =
            certsByPrincipal[cert.issuerX500Principal]?.find { caCert ->
                try {
                    cert.verify(caCert.publicKey)
                    true
                } catch (e: Exception) {
                    false
                }
            }

    override fun equals(other: Any?): Boolean = other === this ||
            (other is CaCertIndex && other.certsByPrincipal == certsByPrincipal)

    override fun hashCode(): Int = certsByPrincipal.hashCode()
}
