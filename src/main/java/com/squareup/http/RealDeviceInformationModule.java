/*
 * Binds the @DeviceInformation string to the UserAgentBuilder.REAL_DEVICE_INFORMATION constant.
 */
package com.squareup.http;

import dagger.Provides;

@dagger.Module
public abstract class RealDeviceInformationModule {
  @Provides @DeviceInformation static String provideDeviceInformation() {
    return UserAgentBuilder.REAL_DEVICE_INFORMATION;
  }
}
