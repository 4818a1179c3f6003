package com.squareup.connectivity;

import io.reactivex.Observable;

/** Whether the device has a network connection, now and as it changes. */
public interface ConnectivityMonitor {
  Observable<InternetState> internetState();

  boolean isConnected();
}
