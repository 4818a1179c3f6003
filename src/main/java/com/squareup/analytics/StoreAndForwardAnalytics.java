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

  /** The buyer flow offered to turn offline payments on (the quick enable screen). */
  public void logQuickEnableProposed() {
    analytics.logEvent(new StoreAndForwardEvent(EventStream.Name.VIEW,
        "Store and Forward Quick Enable: Proposed"));
  }

  /** The seller accepted turning offline payments on from the quick enable screen. */
  public void logQuickEnableAccepted() {
    analytics.logEvent(new StoreAndForwardEvent(EventStream.Name.TAP,
        "Store and Forward Quick Enable: Accepted"));
  }

  /** The seller refused turning offline payments on, which cancels the payment. */
  public void logQuickEnableRefused() {
    analytics.logEvent(new StoreAndForwardEvent(EventStream.Name.TAP,
        "Store and Forward Quick Enable: Refused"));
  }

  /** The offline payments setting was set to {@code state}. */
  public void logSettingState(State state) {
    analytics.logEvent(new StoreAndForwardEvent(EventStream.Name.ACTION,
        "Store and Forward Setting: " + state.name()));
  }

  private void log(String value) {
    analytics.logEvent(new StoreAndForwardErrorEvent(value));
  }

  /** A state the offline payments setting is set to. */
  public enum State {
    ENABLED
  }

  static final class StoreAndForwardEvent extends EventStreamEvent {
    StoreAndForwardEvent(EventStream.Name name, String value) {
      super(name, value);
    }
  }

  static final class StoreAndForwardErrorEvent extends EventStreamEvent {
    StoreAndForwardErrorEvent(String value) {
      super(EventStream.Name.ERROR, value);
    }
  }
}
