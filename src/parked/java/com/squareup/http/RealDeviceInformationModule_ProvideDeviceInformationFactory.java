/*
 * Stateless factory for the device-information string: create() always returns one shared
 * instance, and get() delegates to the module method and rejects a null result.
 */
package com.squareup.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RealDeviceInformationModule_ProvideDeviceInformationFactory
    implements Factory<String> {
  @Override
  public String get() {
    return provideDeviceInformation();
  }

  public static RealDeviceInformationModule_ProvideDeviceInformationFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideDeviceInformation() {
    return Preconditions.checkNotNull(RealDeviceInformationModule.provideDeviceInformation(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Holder class whose INSTANCE is created when create() first touches it, through JVM class
   * initialization.
   */
  private static final class InstanceHolder {
    private static final RealDeviceInformationModule_ProvideDeviceInformationFactory INSTANCE =
        new RealDeviceInformationModule_ProvideDeviceInformationFactory();
  }
}
