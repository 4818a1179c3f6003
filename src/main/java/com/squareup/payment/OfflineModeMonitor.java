package com.squareup.payment;

import com.squareup.badbus.BadBusRegistrant;

import io.reactivex.Observable;

import shadow.mortar.Scoped;

/** Watches whether payments must be taken offline. */
public interface OfflineModeMonitor extends Scoped, BadBusRegistrant {
  /** Checks again whether an encryptor for offline payments can be had, e.g. after a key expired. */
  void checkEncryptor();

  /** Told each time the main activity resumes, so it can check the connection again. */
  void activityResumed();

  /** True while payments are taken offline. */
  boolean isInOfflineMode();

  /** Whether payments are taken offline: the current value, then each change. */
  Observable<Boolean> offlineMode();

  /** Takes payments offline from now on, as the seller asked (e.g. after turning offline payments on). */
  void enterOfflineMode();

  /** Posted on the bad bus when offline mode turns on or off. */
  final class OfflineModeChangeEvent {
    public final boolean isInOfflineMode;

    public OfflineModeChangeEvent(boolean isInOfflineMode) {
      this.isInOfflineMode = isInOfflineMode;
    }
  }
}
