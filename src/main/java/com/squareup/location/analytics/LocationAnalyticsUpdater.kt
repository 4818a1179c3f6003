/*
 * Forwards each location from the continuous location monitor to analytics for as long as its
 * Mortar scope is alive.
 */
package com.squareup.location.analytics

import com.squareup.analytics.Analytics
import com.squareup.core.location.monitors.ContinuousLocationMonitor
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import javax.inject.Inject
import shadow.com.squareup.mortar.disposeOnExit
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

@SingleIn(AppScope::class)
class LocationAnalyticsUpdater @Inject constructor(
  private val continuousLocationMonitor: ContinuousLocationMonitor,
  private val analytics: Analytics
) : Scoped {
  override fun onEnterScope(scope: MortarScope) {
    // disposeOnExit hands the subscription's lifetime to the scope, so onExitScope does no cleanup
    // of its own.
    continuousLocationMonitor.onLocation()
        .subscribe(analytics::setLocation)
        .disposeOnExit(scope)
  }

  override fun onExitScope() {}
}
