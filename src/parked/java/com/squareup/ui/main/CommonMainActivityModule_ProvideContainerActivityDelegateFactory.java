/*
 * Supplies ContainerActivityDelegate by fetching a Device from its provider and passing it to the
 * module's static provider method. A null result is rejected with a NullPointerException carrying
 * the message below, rather than being injected.
 */
package com.squareup.ui.main;

import com.squareup.container.ContainerActivityDelegate;
import com.squareup.util.Device;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonMainActivityModule_ProvideContainerActivityDelegateFactory
    implements Factory<ContainerActivityDelegate> {
  private final Provider<Device> deviceProvider;

  public CommonMainActivityModule_ProvideContainerActivityDelegateFactory(
      Provider<Device> deviceProvider) {
    this.deviceProvider = deviceProvider;
  }

  @Override
  public ContainerActivityDelegate get() {
    // Each call asks deviceProvider again and reruns the module method; this factory caches
    // nothing.
    return provideContainerActivityDelegate(deviceProvider.get());
  }

  public static CommonMainActivityModule_ProvideContainerActivityDelegateFactory create(
      Provider<Device> deviceProvider) {
    return new CommonMainActivityModule_ProvideContainerActivityDelegateFactory(deviceProvider);
  }

  public static ContainerActivityDelegate provideContainerActivityDelegate(Device device) {
    return Preconditions.checkNotNull(
        CommonMainActivityModule.provideContainerActivityDelegate(device),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
