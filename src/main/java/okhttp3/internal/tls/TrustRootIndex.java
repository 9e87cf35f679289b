/*
 * Finds the trusted CA certificate that signed a given certificate, with two implementations.
 * AndroidTrustRootIndex forwards the query by reflection to a method on the supplied trust manager
 * and unwraps the TrustAnchor it returns. BasicTrustRootIndex builds its own map from subject name
 * to CA certificates. For a certificate's issuer name, it tries each candidate key until a
 * signature check passes.
 */
package okhttp3.internal.tls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

/**
 * Maps a cert subject to the trusted CA public keys for that subject.
 */
public interface TrustRootIndex {

  /**
   * Returns the trustRoot certificate that issued {@code cert} if it is trusted, or null.
   *
   * <p>If there are multiple certificates for the same issuer that verify {@code cert}, the
   * first one found is returned.
   */
  X509Certificate findByIssuerAndSignature(X509Certificate cert);

  final class AndroidTrustRootIndex implements TrustRootIndex {
    private final X509TrustManager trustManager;
    /**
     * Invoked reflectively on trustManager with the certificate, and its result is cast to a
     * TrustAnchor that may be null.
     */
    private final Method findByIssuerAndSignatureMethod;

    AndroidTrustRootIndex(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
      this.findByIssuerAndSignatureMethod = findByIssuerAndSignatureMethod;
      this.trustManager = trustManager;
    }

    @Override public boolean equals(Object other) {
      if (other == this) {
        return true;
      }
      if (!(other instanceof AndroidTrustRootIndex)) {
        return false;
      }
      AndroidTrustRootIndex that = (AndroidTrustRootIndex) other;
      return trustManager.equals(that.trustManager)
          && findByIssuerAndSignatureMethod.equals(that.findByIssuerAndSignatureMethod);
    }

    @Override public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
      try {
        TrustAnchor trustAnchor =
            (TrustAnchor) findByIssuerAndSignatureMethod.invoke(trustManager, cert);
        return trustAnchor != null
            ? trustAnchor.getTrustedCert()
            : null;
      } catch (IllegalAccessException e) {
        // An access failure raises AssertionError rather than returning null. An exception thrown
        // inside the invoked method is reported as no trusted issuer.
        throw new AssertionError();
      } catch (InvocationTargetException e) {
        return null;
      }
    }

    @Override public int hashCode() {
      // Combines both fields, matching equals, which compares the same two.
      return trustManager.hashCode() + 31 * findByIssuerAndSignatureMethod.hashCode();
    }
  }

  /**
   * Constructs an index from Certificate Authority (CA) certificates, keyed by subject.
   */
  final class BasicTrustRootIndex implements TrustRootIndex {

    /**
     * LinkedHashMap and LinkedHashSet keep constructor order, so the first verifying certificate
     * returned is the earliest one supplied for that subject.
     */
    private final Map<X500Principal, Set<X509Certificate>> subjectToCaCerts = new LinkedHashMap<>();

    BasicTrustRootIndex(X509Certificate... caCerts) {
      for (X509Certificate caCert : caCerts) {
        X500Principal subject = caCert.getSubjectX500Principal();
        Set<X509Certificate> subjectCaCerts = subjectToCaCerts.get(subject);
        if (subjectCaCerts == null) {
          // A new set is created per subject, and a certificate supplied twice is stored once.
          subjectCaCerts = new LinkedHashSet<>(1);
          subjectToCaCerts.put(subject, subjectCaCerts);
        }
        subjectCaCerts.add(caCert);
      }
    }

    @Override public boolean equals(Object other) {
      if (other == this) {
        return true;
      }
      return other instanceof BasicTrustRootIndex
          && ((BasicTrustRootIndex) other).subjectToCaCerts.equals(this.subjectToCaCerts);
    }

    @Override public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
      X500Principal issuer = cert.getIssuerX500Principal();
      Set<X509Certificate> subjectCaCerts = subjectToCaCerts.get(issuer);
      // Only CAs whose subject equals the certificate's issuer are tried, and no such subject
      // means null.
      if (subjectCaCerts == null) return null;
      for (X509Certificate caCert : subjectCaCerts) {
        PublicKey publicKey = caCert.getPublicKey();
        try {
          // verify throws on a mismatched key or a bad signature. Any exception moves on to the
          // next candidate, and null is returned if none verifies.
          cert.verify(publicKey);
          return caCert;
        } catch (Exception ignored) {
        }
      }
      return null;
    }

    @Override public int hashCode() {
      return subjectToCaCerts.hashCode();
    }
  }
}
