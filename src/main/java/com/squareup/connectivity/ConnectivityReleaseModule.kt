/*
 * Binds the real connectivity and internet-status implementations to their interfaces for release
 * builds.
 */
package com.squareup.connectivity

import com.squareup.ForApp
import com.squareup.internet.InternetStatusMonitor
import com.squareup.internet.RealInternetStatusMonitor
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import shadow.mortar.Scoped

@Module
abstract class ConnectivityReleaseModule {
  @Binds abstract fun bindRealConnectivityMonitor(
    realConnectivityMonitor: RealConnectivityMonitor
  ): ConnectivityMonitor

  @Binds @ForApp @IntoSet
  abstract fun bindRealConnectivityMonitorToAppScoped(
    realConnectivityMonitor: RealConnectivityMonitor
  ): Scoped

  @Binds abstract fun bindRealInternetStatusMonitor(
    realInternetStatusMonitor: RealInternetStatusMonitor
  ): InternetStatusMonitor
}
