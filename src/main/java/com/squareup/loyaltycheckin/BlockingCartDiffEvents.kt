/*
 * Passes each CartDiffState handed to cartDiffReceived on to every current subscriber of
 * cartDiffs; the PublishRelay keeps no value, so late subscribers miss earlier states.
 */
package com.squareup.loyaltycheckin

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.dagger.SingleInMainActivity
import com.squareup.payment.OrderEntryEvents
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Relays [CartDiffState]s to anyone observing [cartDiffs].
 */
@SingleInMainActivity
class BlockingCartDiffEvents @Inject constructor() {
  private val cartDiffs = PublishRelay.create<CartDiffState>()

  sealed class CartDiffState {
    object NoCartDiff : CartDiffState()
    data class CartDiff(val changedEvents: List<OrderEntryEvents.CartChanged>) : CartDiffState()
  }

  fun cartDiffReceived(cartDiff: CartDiffState) {
    cartDiffs.accept(cartDiff)
  }

  /**
   * Typed as Observable so callers can subscribe but cannot push states.
   */
  fun cartDiffs(): Observable<CartDiffState> = cartDiffs
}
