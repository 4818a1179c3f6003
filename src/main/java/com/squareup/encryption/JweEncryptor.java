package com.squareup.encryption;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Encrypts to the public key of a server key (JWE): the key's X.509 certificate is read when the
 * encryptor is made, and the encryptor lasts as long as the key does.
 *
 * @param <K> the key type; its {@link KeyAdapter} reads the certificate and the expiry from it
 */
public class JweEncryptor<K> {
  /** Reads what an encryptor needs from a key of type K. */
  public interface KeyAdapter<K> {
    /** The DER bytes of the X.509 certificate that holds the key's public key. */
    byte[] certificate(K key);

    boolean isExpired(K key);
  }

  private final K key;
  private final KeyAdapter<K> adapter;
  private final PublicKey publicKey;

  /** @throws CertificateException when the key's certificate cannot be read */
  public JweEncryptor(K key, KeyAdapter<K> adapter) throws CertificateException {
    this.key = key;
    this.adapter = adapter;
    this.publicKey = CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(adapter.certificate(key)))
        .getPublicKey();
  }

  public boolean isExpired() {
    return adapter.isExpired(key);
  }
}
