package com.squareup.payment.ledger;

import com.squareup.encryption.JweEncryptor;

/**
 * The public key the ledger's entries are encrypted to, read from its X.509 certificate. The
 * certificate is the server maker's and is not in this tree, so this key holds none: building a
 * {@link JweEncryptor} over it throws {@code CertificateException}, and the ledger then has no
 * encryptor and stores no entry.
 */
final class LedgerKey {
  static final LedgerKey INSTANCE = new LedgerKey(new byte[0]);

  static final JweEncryptor.KeyAdapter<LedgerKey> ADAPTER =
      new JweEncryptor.KeyAdapter<LedgerKey>() {
        @Override public byte[] certificate(LedgerKey key) {
          return key.certificate;
        }

        /** The key carries no expiry date. */
        @Override public boolean isExpired(LedgerKey key) {
          return false;
        }
      };

  /** The DER bytes of the certificate; empty here (see above). */
  private final byte[] certificate;

  private LedgerKey(byte[] certificate) {
    this.certificate = certificate;
  }
}
