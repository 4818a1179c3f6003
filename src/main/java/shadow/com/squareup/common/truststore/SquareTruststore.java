/*
 * Builds a TLS socket factory together with the X509 trust manager behind it, from the default
 * TrustManagerFactory with no key store given. Callers read both public fields, so the factory and
 * the manager always come from the same SSLContext.
 */
package shadow.com.squareup.common.truststore;

import android.app.Application;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust managers and socket factory the app's HTTP clients use. No pinned certificates ship
 * with this tree, so it trusts what the platform's default trust store trusts.
 */
public final class SquareTruststore {
  public final SSLSocketFactory sslSocketFactory;
  public final X509TrustManager trustManager;

  private SquareTruststore(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
    this.sslSocketFactory = sslSocketFactory;
    this.trustManager = trustManager;
  }

  public static SquareTruststore create(Application application) {
    try {
      TrustManagerFactory factory =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory load the platform's default trust anchors. The cast
      // selects the KeyStore overload of init.
      factory.init((KeyStore) null);
      // Only the first X509TrustManager found is used.
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          X509TrustManager trustManager = (X509TrustManager) manager;
          SSLContext context = SSLContext.getInstance("TLS");
          // Null key managers mean no client certificate is offered, and a null SecureRandom lets
          // the provider pick its default.
          context.init(null, new TrustManager[] { trustManager }, null);
          return new SquareTruststore(context.getSocketFactory(), trustManager);
        }
      }
      // Both failures surface as IllegalStateException, so create never returns null.
      throw new IllegalStateException("No X509TrustManager in the default trust store");
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }
}
