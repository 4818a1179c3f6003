/*
 * Supplies CheckoutLibraryListStateSaver to injection from a local setting that holds the saved
 * list state and a Device. create and the constructor only store the two providers. get resolves
 * both each time it is called and passes them to newInstance, which calls the saver's constructor.
 */
package com.squareup.librarylist;

import com.squareup.settings.LocalSetting;
import com.squareup.util.Device;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckoutLibraryListStateSaver_Factory implements Factory<CheckoutLibraryListStateSaver> {
  private final Provider<LocalSetting<CheckoutLibraryListState>> holderSettingProvider;

  private final Provider<Device> deviceProvider;

  public CheckoutLibraryListStateSaver_Factory(
      Provider<LocalSetting<CheckoutLibraryListState>> holderSettingProvider,
      Provider<Device> deviceProvider) {
    this.holderSettingProvider = holderSettingProvider;
    this.deviceProvider = deviceProvider;
  }

  @Override
  public CheckoutLibraryListStateSaver get() {
    // Both providers are queried again on every call; whether the same setting or device comes
    // back depends on their own scoping.
    return newInstance(holderSettingProvider.get(), deviceProvider.get());
  }

  public static CheckoutLibraryListStateSaver_Factory create(
      Provider<LocalSetting<CheckoutLibraryListState>> holderSettingProvider,
      Provider<Device> deviceProvider) {
    return new CheckoutLibraryListStateSaver_Factory(holderSettingProvider, deviceProvider);
  }

  public static CheckoutLibraryListStateSaver newInstance(
      LocalSetting<CheckoutLibraryListState> holderSetting, Device device) {
    return new CheckoutLibraryListStateSaver(holderSetting, device);
  }
}
