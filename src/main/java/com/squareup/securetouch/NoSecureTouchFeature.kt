/*
 * Gives callers a SecureTouchFeature that treats any use of secure touch as a programming error,
 * while still letting them subscribe to both event streams without failing.
 */
package com.squareup.securetouch

import io.reactivex.Observable

/**
 * SecureTouchFeature that never emits events and throws on every callback.
 */
object NoSecureTouchFeature : SecureTouchFeature {
  override fun onSecureTouchFeatureEvent(event: SecureTouchFeatureEvent) {
    throw IllegalStateException("No secure touch here!")
  }

  override fun onSecureTouchEnabled() {
    throw IllegalStateException("No secure touch here!")
  }

  override fun onSecureTouchDisabled() {
    throw IllegalStateException("No secure touch here!")
  }

  override fun onSecureTouchApplicationEvent(event: SecureTouchApplicationEvent) {
    throw IllegalStateException("No secure touch here!")
  }

  override fun onUnexpectedTouchEvent(secureTouchPoint: SecureTouchPoint) {
    throw IllegalStateException("No secure touch here!")
  }

  override fun onUnexpectedReleaseEvent(secureTouchPoint: SecureTouchPoint) {
    throw IllegalStateException("No secure touch here!")
  }

  /**
   * Observable.never neither emits, completes nor errors, so subscribers stay idle for as long as
   * they hold the subscription instead of being told the stream ended.
   */
  override fun eventsFromReader(): Observable<SecureTouchFeatureEvent> = Observable.never()

  override fun eventsForReader(): Observable<SecureTouchApplicationEvent> = Observable.never()
}
