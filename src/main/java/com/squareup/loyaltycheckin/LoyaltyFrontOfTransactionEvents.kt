/*
 * Activity-scoped relay for check-in traffic: callers push events and outputs through the two
 * received methods, and subscribers read them from the matching streams.
 */
package com.squareup.loyaltycheckin

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.dagger.SingleInMainActivity

import io.reactivex.Observable

import javax.inject.Inject

@SingleInMainActivity
class LoyaltyFrontOfTransactionEvents @Inject constructor() {

  /**
   * PublishRelay keeps no value, so a subscriber sees only the items pushed after it subscribes.
   */
  private val branEvents = PublishRelay.create<FrontOfTransactionCheckInEvent>()
  private val outputs = PublishRelay.create<FrontOfTransactionCheckInOutput>()

  fun branEventReceived(event: FrontOfTransactionCheckInEvent) = branEvents.accept(event)

  fun outputReceived(output: FrontOfTransactionCheckInOutput) = outputs.accept(output)

  internal fun events(): Observable<FrontOfTransactionCheckInEvent> = branEvents

  fun outputs(): Observable<FrontOfTransactionCheckInOutput> = outputs
}
