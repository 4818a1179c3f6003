/*
 * Implements TouchReporting by forwarding both the enable and disable requests to one delegate,
 * which is built for the TouchReporting interface by Objects.allMethodsThrowUnsupportedOperation.
 */
package com.squareup.securetouch

import com.squareup.util.Objects
import io.reactivex.Single

object NoTouchReporting : TouchReporting {
  private val delegate =
    Objects.allMethodsThrowUnsupportedOperation(TouchReporting::class.java, null)

  override fun disableTouchReporting(): Single<TouchReportingEvent.TouchReportingDisabled> {
    return delegate.disableTouchReporting()
  }

  override fun enableTouchReporting(): Single<TouchReportingEvent.TouchReportingEnabled> {
    return delegate.enableTouchReporting()
  }
}
