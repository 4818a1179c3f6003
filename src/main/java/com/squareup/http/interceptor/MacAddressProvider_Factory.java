/*
 * Factory for MacAddressProvider that resolves the WifiManager only when get() runs and passes it
 * to the constructor.
 */
package com.squareup.http.interceptor;

import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MacAddressProvider_Factory implements Factory<MacAddressProvider> {
  private final Provider<WifiManager> wifiManagerProvider;

  public MacAddressProvider_Factory(Provider<WifiManager> wifiManagerProvider) {
    this.wifiManagerProvider = wifiManagerProvider;
  }

  @Override
  public MacAddressProvider get() {
    // A new MacAddressProvider is built on every get(), each with the WifiManager the provider
    // yields at that moment.
    return newInstance(wifiManagerProvider.get());
  }

  public static MacAddressProvider_Factory create(Provider<WifiManager> wifiManagerProvider) {
    return new MacAddressProvider_Factory(wifiManagerProvider);
  }

  public static MacAddressProvider newInstance(WifiManager wifiManager) {
    return new MacAddressProvider(wifiManager);
  }
}
