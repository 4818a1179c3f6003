package com.squareup.analytics;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

import javax.inject.Inject;

/**
 * Logs what goes wrong with the offline (store and forward) payment keys, as ERROR events. No
 * logged value is found in the tree: each value is the name of the problem.
 */
public class StoreAndForwardAnalytics {
  private final Analytics analytics;

  @Inject public StoreAndForwardAnalytics(Analytics analytics) {
    this.analytics = analytics;
  }

  /** The account status holds no key. */
  public void logBadAccountStatus() {
    log("STORE_AND_FORWARD_BAD_ACCOUNT_STATUS");
  }

  /** The key's certificate could not be read. */
  public void logBadCertificate() {
    log("STORE_AND_FORWARD_BAD_CERTIFICATE");
  }

  /** The key is blank, undecodable or expired. */
  public void logInvalidKey() {
    log("STORE_AND_FORWARD_INVALID_KEY");
  }

  /** The key's expiration date could not be parsed. */
  public void logInvalidKeyExpiration() {
    log("STORE_AND_FORWARD_INVALID_KEY_EXPIRATION");
  }

  /** No encryptor could be made, so offline payments cannot be encrypted. */
  public void logNoEncryptor() {
    log("STORE_AND_FORWARD_NO_ENCRYPTOR");
  }

  private void log(String value) {
    analytics.logEvent(new StoreAndForwardErrorEvent(value));
  }

  static final class StoreAndForwardErrorEvent extends EventStreamEvent {
    StoreAndForwardErrorEvent(String value) {
      super(EventStream.Name.ERROR, value);
    }
  }
}
