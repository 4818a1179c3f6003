/*
 * Keeps two JWE encryptors built from public keys in the account status settings. The short-lived
 * one, from the store-and-forward key, is returned by getEncryptor. The long-lived one, from the
 * bill key, is returned by getBillEncryptor. Every getter call first re-reads both keys, replacing
 * a parsed key only when its key id changes. It then builds the encryptor lazily and drops it once
 * it or its key expires, logging each failure to analytics. Each newly parsed key schedules a call
 * to the offline mode monitor's checkEncryptor at the key's expiry time, and scope exit cancels
 * it. Public methods are synchronized, so key refreshes and clearKeys don't interleave.
 */
package com.squareup.payment.offline;

import com.squareup.analytics.StoreAndForwardAnalytics;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.encryption.JweEncryptor;
import com.squareup.logging.RemoteLog;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.server.account.protos.StoreAndForwardKey;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Clock;
import com.squareup.util.Strings;
import com.squareup.util.Times;

import dagger.Lazy;

import java.security.cert.CertificateException;
import java.text.ParseException;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.okio.ByteString;
import shadow.timber.log.Timber;

@SingleIn(LoggedInScope.class)
public class QueueBertPublicKeyManager implements Scoped {
  /**
   * A parsed public key and the encryptor built from it; the encryptor stays null until the first
   * request after a key change.
   */
  static class EncryptorInfo {
    ParsedStoreAndForwardKey publicKey;
    JweEncryptor<ParsedStoreAndForwardKey> encryptor;
  }

  private final AccountStatusSettings settings;
  private final StoreAndForwardAnalytics analytics;
  private final MainThread mainThread;
  private final Clock clock;

  private EncryptorInfo shortLivedEncryptor = new EncryptorInfo();
  private EncryptorInfo longLivedEncryptor = new EncryptorInfo();

  /**
   * The Lazy monitor is resolved only when the delayed check actually runs.
   */
  private final Runnable checkEncryptor;

  @Inject public QueueBertPublicKeyManager(AccountStatusSettings settings,
      StoreAndForwardAnalytics analytics, MainThread mainThread,
      Lazy<OfflineModeMonitor> offlineModeMonitor, Clock clock) {
    this.settings = settings;
    this.analytics = analytics;
    this.mainThread = mainThread;
    this.clock = clock;

    // Rechecks the encryptor once a key expires.
    this.checkEncryptor = () -> offlineModeMonitor.get().checkEncryptor();
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  public synchronized JweEncryptor<ParsedStoreAndForwardKey> getEncryptor() {
    return getEncryptor(shortLivedEncryptor);
  }

  public synchronized JweEncryptor<ParsedStoreAndForwardKey> getBillEncryptor() {
    return getEncryptor(longLivedEncryptor);
  }

  private synchronized JweEncryptor<ParsedStoreAndForwardKey> getEncryptor(EncryptorInfo info) {
    // Refreshes both keys on every call, so a key rotated in settings is picked up on the next
    // request.
    updateEncryptionKeys();
    if (info.encryptor != null && !info.encryptor.isExpired()) {
      return info.encryptor;
    }

    // Cleared first, so a failed rebuild below returns null rather than the expired encryptor.
    info.encryptor = null;

    if (info.publicKey != null && !info.publicKey.isExpired()) {
      try {
        info.encryptor =
            new JweEncryptor<>(info.publicKey, ParsedStoreAndForwardKey.ADAPTER);
      } catch (CertificateException e) {
        RemoteLog.w(e, "Bad QueueBert public key certificate");

        analytics.logBadCertificate();
      }
    } else {
      Timber.d("Invalid or expired QueueBert public key");

      analytics.logInvalidKey();
    }

    if (info.encryptor == null) {
      analytics.logNoEncryptor();
    }

    return info.encryptor;
  }

  /**
   * Since both publicKey fields become null, the next getter call re-parses the keys from settings
   * even if their ids are unchanged.
   */
  public synchronized void clearKeys() {
    shortLivedEncryptor = new EncryptorInfo();
    longLivedEncryptor = new EncryptorInfo();
  }

  private void updateEncryptionKeys() {
    updateKey(settings.getStoreAndForwardSettings().getStoreAndForwardKey(), shortLivedEncryptor);
    updateKey(settings.getStoreAndForwardSettings().getStoreAndForwardBillKey(), longLivedEncryptor);
  }

  private void updateKey(StoreAndForwardKey key, EncryptorInfo info) {
    if (key != null) {
      setEncryptionKey(info, key);
    } else {
      // A missing key leaves the current EncryptorInfo untouched, so a previously parsed key is
      // still used until it expires.
      analytics.logBadAccountStatus();
    }
  }

  private synchronized void setEncryptionKey(EncryptorInfo info, StoreAndForwardKey storeKey) {
    if (Strings.isBlank(storeKey.bletchley_key_id) || Strings.isBlank(storeKey.expiration)
        || Strings.isBlank(storeKey.raw_certificate)) {
      @SuppressWarnings("Nullability") NullPointerException ex =
          new NullPointerException("Invalid public key " + storeKey);
      RemoteLog.w(ex);

      analytics.logInvalidKey();
      return;
    }

    // An unchanged key id skips re-parsing and scheduling, so repeated getter calls don't queue
    // extra expiry checks.
    if (info.publicKey != null && storeKey.bletchley_key_id.equals(info.publicKey.bletchleyKeyId)) {
      // Same key from the server.
      return;
    }

    long expirationMillis;
    try {
      expirationMillis = Times.parseIso8601Date(storeKey.expiration).getTime();
    } catch (ParseException e) {
      RemoteLog.w(e, "Bad public key expiration date: " + storeKey.expiration);

      analytics.logInvalidKeyExpiration();
      return;
    }

    ByteString certificate = ByteString.decodeBase64(storeKey.raw_certificate);
    if (certificate == null) {
      RemoteLog.w(new IllegalArgumentException(
              "Cannot decode raw certificate: " + storeKey.raw_certificate));

      analytics.logInvalidKey();
      return;
    }


    info.publicKey = new ParsedStoreAndForwardKey(clock, storeKey.bletchley_key_id,
        certificate.toByteArray(), expirationMillis);
    // Forces the next getEncryptor call to build an encryptor from the new key.
    info.encryptor = null;

    // The expiry check fires when the key expires; a key expiring 60000 ms from now schedules the
    // check 60 seconds ahead.
    long delay = expirationMillis - clock.getCurrentTimeMillis();
    mainThread.executeDelayed(checkEncryptor, delay);
  }

  @Override public void onExitScope() {
    mainThread.cancel(checkEncryptor);
  }
}
