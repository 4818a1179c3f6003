package com.squareup.utilities.ui

import android.app.Application
import com.squareup.util.AndroidConfigurationChangeMonitor
import com.squareup.util.Device
import com.squareup.util.DeviceScreenSizeInfo
import com.squareup.util.deviceScreenSizeInfo
import com.squareup.util.rx2.Rx2BlockingSupport
import com.squareup.util.rx2.startWithLazy
import io.reactivex.Observable
import javax.inject.Inject

/**
 * [Device] implementation using [AndroidConfigurationChangeMonitor] to re-evaluate the
 * [DeviceScreenSizeInfo] upon screen configuration changes.
 */
class RealDevice(
  configurationChangeMonitor: AndroidConfigurationChangeMonitor,
  private val screenInfoProvider: () -> DeviceScreenSizeInfo
) : Device {
  /**
   * Binding the provider to the Application means each call reads the current configuration. The
   * provider runs on every possible change, on the first subscription, and in currentScreenSize
   * when nothing is subscribed. replay(1).refCount() shares one upstream while subscribed; after
   * the last subscriber leaves, the next one recomputes.
   */
  @Inject
  constructor(
      context: Application,
      configurationChangeMonitor: AndroidConfigurationChangeMonitor
  ) : this(configurationChangeMonitor, context::deviceScreenSizeInfo)

  /**
   * Emits the current [DeviceScreenSizeInfo] on subscribe and again whenever the configuration
   * may have changed, sharing the latest value among subscribers.
   */
  override val screenSize: Observable<DeviceScreenSizeInfo> = configurationChangeMonitor
      .onConfigurationMaybeChanged
      .map { screenInfoProvider() }
      .startWithLazy { screenInfoProvider() }
      .distinctUntilChanged()
      .replay(1)
      .refCount()

  /**
   * Returns the last [DeviceScreenSizeInfo] received, or simply computes a
   * `DeviceScreenSizeInfo` if there's no last known value from an active subscription to [screenSize].
   *
   * When in doubt, please subscribe to the [screenSize] observable. The effect of this is worthwhile
   * for the many clients. Note that the [screenSize] subscription and this value variable will
   * perform the same operations, but with subscription it will be performed once and for all
   * clients.
   */
  override val currentScreenSize: DeviceScreenSizeInfo
      get() = Rx2BlockingSupport.getValueOrProvideDefault(screenSize, screenInfoProvider)
}
