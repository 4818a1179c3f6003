/*
 * Two-way event contract with the reader: one stream of events bound for it, one coming from it,
 * plus callbacks for events, stray touches and releases, and enable or disable changes.
 */
package com.squareup.securetouch

import io.reactivex.Observable

interface SecureTouchFeature {
  fun eventsForReader(): Observable<SecureTouchApplicationEvent>

  fun eventsFromReader(): Observable<SecureTouchFeatureEvent>

  fun onSecureTouchFeatureEvent(event: SecureTouchFeatureEvent)

  fun onSecureTouchApplicationEvent(event: SecureTouchApplicationEvent)

  fun onUnexpectedTouchEvent(secureTouchPoint: SecureTouchPoint)

  fun onUnexpectedReleaseEvent(secureTouchPoint: SecureTouchPoint)

  fun onSecureTouchEnabled()

  fun onSecureTouchDisabled()
}
