/*
 * Tracks whether the device has an active network and publishes the result as an InternetState
 * stream and a boolean. The constructor reads the current state from ConnectivityManager to seed a
 * BehaviorRelay, so subscribers and isConnected have a value before any broadcast arrives. Between
 * onEnterScope and onExitScope, a receiver for connectivity-change broadcasts reads the state
 * again, pushes it into the relay and asks InternetStatusMonitor to log the connection status.
 */
package com.squareup.connectivity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.internet.InternetStatusMonitor;

import io.reactivex.Observable;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.timber.log.Timber;

@SingleIn(AppScope.class)
public final class RealConnectivityMonitor implements ConnectivityMonitor, Scoped {

  private final Application context;
  private final ConnectivityManager connectivityManager;
  /**
   * Holds the latest state; new subscribers get it replayed first, and isConnected reads it
   * directly.
   */
  private final BehaviorRelay<InternetState> internetState;
  private final InternetStatusMonitor internetStatusMonitor;

  private final BroadcastReceiver connectivityChangeReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // The intent's extras are ignored; the state is always read fresh from ConnectivityManager.
      internetState.accept(getInternetState());
      internetStatusMonitor.logNetworkConnectionStatus();
    }
  };

  @Inject public RealConnectivityMonitor(
      Application context,
      ConnectivityManager connectivityManager,
      InternetStatusMonitor internetStatusMonitor) {
    this.context = context;
    this.connectivityManager = connectivityManager;
    this.internetStatusMonitor = internetStatusMonitor;
    // Must run after connectivityManager is assigned above, because getInternetState reads it.
    this.internetState = BehaviorRelay.createDefault(getInternetState());
  }

  @Override public Observable<InternetState> internetState() {
    // Broadcasts can repeat a state, so duplicates are dropped: CONNECTED, CONNECTED,
    // NOT_CONNECTED reaches subscribers as two items.
    return internetState.distinctUntilChanged();
  }

  @Override public boolean isConnected() {
    return internetState.getValue() == InternetState.CONNECTED;
  }

  @Override public void onEnterScope(MortarScope scope) {
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    // Each call here must be matched by onExitScope, which unregisters the same receiver instance.
    context.registerReceiver(connectivityChangeReceiver, filter);
  }

  @Override public void onExitScope() {
    context.unregisterReceiver(connectivityChangeReceiver);
  }

  private InternetState getInternetState() {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

    Timber.d("NetworkInfo is %s", networkInfo);

    // A null NetworkInfo means there is no active network, and a network that is still connecting
    // already counts as CONNECTED.
    return networkInfo != null
        && networkInfo.isConnectedOrConnecting() ? InternetState.CONNECTED : InternetState.NOT_CONNECTED;
  }
}
