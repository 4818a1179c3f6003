/*
 * Passes secure-touch traffic both ways through two relays: reader events and enable or disable
 * changes go out on messagesFromReader, and app events go out on messagesToReader. Each enable or
 * disable call first updates the shared flag and then publishes the status derived from it.
 * Because there is a single instance per app scope, all callers share the same relays and the same
 * flag.
 */
package com.squareup.securetouch

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import io.reactivex.Observable
import javax.inject.Inject
import shadow.timber.log.Timber

@SingleIn(AppScope::class)
class RealSecureTouchFeature @Inject constructor() : SecureTouchFeature {
  /** Events from Secure Touch in the reader.  */
  private val messagesFromReader = PublishRelay.create<SecureTouchFeatureEvent>()

  /** Application events to be sent to the reader. */
  private val messagesToReader = PublishRelay.create<SecureTouchApplicationEvent>()

  /** Keeps track of whether secure touch is enabled. */
  private var isSecureTouchEnabled = false

  override fun onSecureTouchFeatureEvent(event: SecureTouchFeatureEvent) {
    Timber.d("SecureTouchFeature: Received lcr event $event")
    messagesFromReader.accept(event)
  }

  override fun onSecureTouchEnabled() {
    Timber.d("RealSecureTouchFeature onSecureTouchEnabled")
    isSecureTouchEnabled = true
    // The flag has to be set before secureTouchStatus is read, because the status is derived from
    // it; if the two steps were swapped, the old status would be published.
    messagesFromReader.accept(secureTouchStatus)
  }

  override fun onSecureTouchDisabled() {
    Timber.d("RealSecureTouchFeature onSecureTouchDisabled")
    isSecureTouchEnabled = false
    messagesFromReader.accept(secureTouchStatus)
  }

  override fun onSecureTouchApplicationEvent(event: SecureTouchApplicationEvent) {
    messagesToReader.accept(event)
  }

  override fun onUnexpectedTouchEvent(secureTouchPoint: SecureTouchPoint) {
    throw IllegalStateException("Received a touch down event. This should be impossible!")
  }

  override fun onUnexpectedReleaseEvent(secureTouchPoint: SecureTouchPoint) {
    throw IllegalStateException("Received a touch up event. This should be impossible!")
  }

  override fun eventsFromReader(): Observable<SecureTouchFeatureEvent> {
    // PublishRelay keeps no history, so startWith puts the current status first. That status is
    // computed when this method is called, not when a subscriber subscribes. For example, calling
    // it after onSecureTouchEnabled emits SecureTouchEnabled first, followed by later events.
    return messagesFromReader.startWith(secureTouchStatus)
  }

  override fun eventsForReader(): Observable<SecureTouchApplicationEvent> = messagesToReader

  /**
   * Returns the current status of Secure Touch.
   */
  private val secureTouchStatus: SecureTouchFeatureEvent
    get() = if (isSecureTouchEnabled) SecureTouchEnabled else SecureTouchDisabled
}
