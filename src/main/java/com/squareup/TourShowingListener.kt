/*
 * App-scoped holder of whether a tour is showing, exposed as a stream.
 */
package com.squareup

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import io.reactivex.Observable
import javax.inject.Inject

@SingleIn(AppScope::class)
class TourShowingListener @Inject constructor() {

  /**
   * Starts as false and replays the latest value to each new subscriber.
   */
  private val tourShowing = BehaviorRelay.createDefault(false);

  /**
   * Repeated equal values are dropped, so setting true twice emits true only once.
   */
  fun tourShowing(): Observable<Boolean> =
    tourShowing.distinctUntilChanged()

  fun setTourShowing(showing: Boolean) {
    tourShowing.accept(showing)
  }
}
