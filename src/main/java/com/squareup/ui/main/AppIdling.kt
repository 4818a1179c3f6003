/*
 * Tracks a one-way idle flag that starts false and turns true once setIdle runs.
 */
package com.squareup.ui.main

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.dagger.SingleInMainActivity
import io.reactivex.Observable
import javax.inject.Inject

@SingleInMainActivity
class AppIdling @Inject constructor() {
  private val idle = BehaviorRelay.createDefault(false)
  /**
   * Subscribers get the current value at once, and repeated setIdle calls add no emissions.
   */
  fun onIdleChanged(): Observable<Boolean> = idle.distinctUntilChanged()

  fun setIdle() {
    idle.accept(true)
  }
}
