/*
 * Indexes CA certificates by subject name so that the issuer of a child certificate can be found.
 * The lookup matches the child's issuer name first, then checks the child's signature against each
 * candidate's public key.
 */
package app.certs

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class CaIssuerIndex(vararg caCerts: X509Certificate) : CertificateIssuerSource {

    val issuersByName: LinkedHashMap<X500Principal, MutableSet<X509Certificate>> = LinkedHashMap()

    init {
        for (cert in caCerts) {
            val key = cert.subjectX500Principal
            // Certificates with the same subject share one insertion-ordered set, so equal
            // certificates collapse and candidates are tried in the order they were passed in.
            val bucket = issuersByName[key] ?: LinkedHashSet<X509Certificate>().also { issuersByName[key] = it }
            bucket.add(cert)
        }
    }

    override fun findIssuer(child: X509Certificate): X509Certificate? {
        val issuerName = child.issuerX500Principal
        val candidates = issuersByName[issuerName] ?: return null
        // A name match alone is not enough: a candidate is returned only if the child's signature
        // verifies with its key, and any verification exception just skips to the next one.
        return candidates.firstOrNull { candidate ->
            try {
                child.verify(candidate.publicKey)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun equals(other: Any?): Boolean = other === this ||
            (other is CaIssuerIndex && other.issuersByName == issuersByName)

    override fun hashCode(): Int = issuersByName.hashCode()
}
