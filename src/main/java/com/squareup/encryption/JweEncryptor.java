package com.squareup.encryption;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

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

  /**
   * The content encrypted to the key, in JWE compact form: a new AES-256 key encrypts the content
   * (A256GCM, the protected header as its additional data), and RSA-OAEP encrypts that key.
   *
   * @throws InvalidKeyException when the key's public key cannot encrypt
   */
  public Encrypted compute(byte[] content) throws InvalidKeyException {
    Charset ascii = Charset.forName("US-ASCII");
    try {
      KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
      keyGenerator.init(256);
      SecretKey contentKey = keyGenerator.generateKey();

      Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
      rsa.init(Cipher.ENCRYPT_MODE, publicKey);
      byte[] encryptedKey = rsa.doFinal(contentKey.getEncoded());

      byte[] iv = new byte[12];
      new SecureRandom().nextBytes(iv);
      String header = base64Url("{\"alg\":\"RSA-OAEP\",\"enc\":\"A256GCM\"}".getBytes(ascii));
      Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
      aes.init(Cipher.ENCRYPT_MODE, contentKey, new GCMParameterSpec(128, iv));
      aes.updateAAD(header.getBytes(ascii));
      // GCM appends its 16-byte tag to the cipher text; JWE carries the two apart.
      byte[] sealed = aes.doFinal(content);
      int tagStart = sealed.length - 16;

      String compact = header
          + "." + base64Url(encryptedKey)
          + "." + base64Url(iv)
          + "." + base64Url(Arrays.copyOfRange(sealed, 0, tagStart))
          + "." + base64Url(Arrays.copyOfRange(sealed, tagStart, sealed.length));
      return new Encrypted(compact.getBytes(ascii));
    } catch (InvalidKeyException e) {
      throw e;
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("JWE encryption is not available", e);
    }
  }

  private static String base64Url(byte[] bytes) {
    return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }

  /** What {@link #compute} made: the JWE compact serialization's bytes. */
  public static final class Encrypted {
    private final byte[] value;

    Encrypted(byte[] value) {
      this.value = value;
    }

    public byte[] getValue() {
      return value;
    }
  }
}
