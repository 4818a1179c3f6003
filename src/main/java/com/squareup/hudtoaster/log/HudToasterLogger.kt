/*
 * Turns toast lifecycle outcomes into analytics events. Each public method picks a fixed event
 * name and passes it, with an optional toast identifier, to logEvent. logEvent wraps both in a
 * HudToasterEvent on the VIEW event stream.
 */
package com.squareup.hudtoaster.log

import android.widget.Toast
import com.squareup.analytics.Analytics
import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent
import javax.inject.Inject

/**
 * Use this class to log [HudToaster] events.
 */
class HudToasterLogger @Inject constructor(
  private val analytics: Analytics
) {
  /**
   * The identifier is the Toast's hashCode, so a success event and a later cancel event for the
   * same Toast instance carry the same number.
   */
  fun logDisplayToastSuccess(toast: Toast) =
    logEvent(TOAST_START_SUCCESS, toast.hashCode())

  fun logDisplayToastFailed() = logEvent(TOAST_START_FAILED)

  fun logCancelToast(toast: Toast) = logEvent(TOAST_CANCELED, toast.hashCode())

  /**
   * Failure and null-toast events have no Toast to identify, so their identifier stays at the null
   * default.
   */
  fun logCancelNullToast() = logEvent(TOAST_CANCELED_NULL_TOAST)

  fun logCancelNullToastRef() = logEvent(TOAST_CANCELED_NULL_TOAST_REF)

  private fun logEvent(
    eventValue: String,
    toastIdentifier: Int? = null
  ) {
    analytics.logEvent(
      HudToasterEvent(eventValue, toastIdentifier)
    )
  }

  /**
   * As a data class, two events with equal name and identifier compare equal.
   */
  private data class HudToasterEvent(
    val eventValue: String,
    val toastIdentifier: Int?
  ) : EventStreamEvent(EventStream.Name.VIEW, eventValue)

  companion object {
    private const val TOAST_START_SUCCESS = "Toast Start Success"
    private const val TOAST_START_FAILED = "Toast Start Failed"
    private const val TOAST_CANCELED = "Toast Canceled"
    private const val TOAST_CANCELED_NULL_TOAST = "Toast Canceled Null Toast"
    private const val TOAST_CANCELED_NULL_TOAST_REF = "Toast Canceled Null Toast Ref"
  }
}
