package com.squareup.utilities.ui

import com.squareup.util.Device
import dagger.Binds
import dagger.Module

/** The [Device] follows the screen's configuration through [RealDevice]. */
@Module
abstract class DeviceModule {
  @Binds abstract fun bindDevice(device: RealDevice): Device
}
