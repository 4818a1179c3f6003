/*
 * Tracks whether payments should be taken offline. That is the case when an encryptor was found at
 * the last check and the connectivity monitor reports no connection. update recomputes this on
 * every internet state change, on activity resume and after checkEncryptor. Only an actual change
 * is pushed to the offlineMode subject, and it is posted on the bus while one is registered.
 * enterOfflineMode forces offline on until the next update recomputes it.
 */
package com.squareup.payment;

import com.squareup.badbus.BadBus;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.offline.QueueBertPublicKeyManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;

/**
 * Payments are taken offline (stored, to be forwarded later) while the device has no connection
 * and an encryptor for stored payments can be had, that is while the account has an unexpired
 * store-and-forward key. Each change is posted on the bad bus as an
 * {@link OfflineModeChangeEvent}.
 */
@SingleIn(LoggedInScope.class)
public class RealOfflineModeMonitor implements OfflineModeMonitor {
  private final ConnectivityMonitor connectivityMonitor;
  private final QueueBertPublicKeyManager keyManager;
  private BadBus bus;
  /**
   * Refreshed from the key manager only in onEnterScope and checkEncryptor; update uses the cached
   * value.
   */
  private boolean hasEncryptor;
  private boolean inOfflineMode;
  /**
   * Starts at false to match inOfflineMode; offlineMode() also filters out repeated values.
   */
  private final BehaviorSubject<Boolean> offlineMode = BehaviorSubject.createDefault(false);

  @Inject public RealOfflineModeMonitor(ConnectivityMonitor connectivityMonitor,
      QueueBertPublicKeyManager keyManager) {
    this.connectivityMonitor = connectivityMonitor;
    this.keyManager = keyManager;
  }

  @Override public void onEnterScope(MortarScope scope) {
    hasEncryptor = keyManager.getEncryptor() != null;
    MortarScopes.disposeOnExit(scope,
        connectivityMonitor.internetState().subscribe(state -> update()));
  }

  @Override public void onExitScope() {
  }

  @Override public Disposable registerOnBus(BadBus bus) {
    this.bus = bus;
    // Unregistering nulls the bus, so later changes reach only the subject.
    return Disposables.fromAction(() -> this.bus = null);
  }

  @Override public void checkEncryptor() {
    hasEncryptor = keyManager.getEncryptor() != null;
    update();
  }

  @Override public void activityResumed() {
    update();
  }

  @Override public boolean isInOfflineMode() {
    return inOfflineMode;
  }

  @Override public Observable<Boolean> offlineMode() {
    return offlineMode.distinctUntilChanged();
  }

  @Override public void enterOfflineMode() {
    // Skips the encryptor and connectivity check, so the next update can switch it back off, for
    // example while the device is connected.
    if (inOfflineMode) return;
    inOfflineMode = true;
    offlineMode.onNext(true);
    if (bus != null) bus.post(new OfflineModeChangeEvent(true));
  }

  private void update() {
    // For example, an encryptor plus no connection gives true; without an encryptor the result is
    // false even when there is no connection.
    boolean offline = hasEncryptor && !connectivityMonitor.isConnected();
    if (offline == inOfflineMode) return;
    inOfflineMode = offline;
    offlineMode.onNext(offline);
    if (bus != null) bus.post(new OfflineModeChangeEvent(offline));
  }
}
