/*
 * Holds a key's id, certificate bytes and expiration time, and exposes the certificate and the
 * expiry check to JweEncryptor through ADAPTER. Expiry is checked against the injected clock on
 * each call, so the same key turns expired as time passes.
 */
package com.squareup.payment.offline;

import com.squareup.encryption.JweEncryptor;
import com.squareup.util.Clock;

/** A store-and-forward public key from the account status, with its certificate decoded. */
public final class ParsedStoreAndForwardKey {
  public static final JweEncryptor.KeyAdapter<ParsedStoreAndForwardKey> ADAPTER =
      new JweEncryptor.KeyAdapter<ParsedStoreAndForwardKey>() {
        @Override public byte[] certificate(ParsedStoreAndForwardKey key) {
          return key.certificate;
        }

        @Override public boolean isExpired(ParsedStoreAndForwardKey key) {
          return key.isExpired();
        }
      };

  private final Clock clock;
  public final String bletchleyKeyId;
  private final byte[] certificate;
  private final long expirationMillis;

  public ParsedStoreAndForwardKey(Clock clock, String bletchleyKeyId, byte[] certificate,
      long expirationMillis) {
    this.clock = clock;
    this.bletchleyKeyId = bletchleyKeyId;
    this.certificate = certificate;
    this.expirationMillis = expirationMillis;
  }

  /** True from the expiration time on. */
  public boolean isExpired() {
    // With an expiration of 1000, a clock reading 999 gives false and 1000 gives true.
    return clock.getCurrentTimeMillis() >= expirationMillis;
  }
}
