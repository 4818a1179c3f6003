/*
 * Tracks one payment lifecycle at a time and broadcasts how it ended. paymentStarted sets a flag,
 * and each of the four outcome methods publishes its result and then clears the flag through
 * markComplete. An out-of-order call, such as a second start while one is pending or an outcome
 * with no start, is only logged, never rejected.
 */
package com.squareup.checkoutflow

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.dagger.SingleInMainActivity
import com.squareup.protos.client.bills.CancelBillRequest
import io.reactivex.Observable
import javax.inject.Inject
import shadow.timber.log.Timber

/**
 * Publishes the outcome of payment processing to observers of [onPaymentProcessingComplete].
 */
@SingleInMainActivity
class RealPaymentProcessingEventSink @Inject constructor() : PaymentProcessingEventSink {
  /**
   * A relay never terminates, and subscribers see only results published after they subscribe.
   */
  private val onPaymentProcessingComplete =
      PublishRelay.create<PaymentProcessingResult>()

  /**
   * True from paymentStarted until the next outcome method.
   */
  private var awaitingPaymentProcessingComplete = false

  /**
   * Marks the start of payment processing. Logs if the previous payment never completed.
   */
  override fun paymentStarted() {
    if (awaitingPaymentProcessingComplete) {
      Timber.d(IllegalStateException(), "Dangling payment lifecycle event.")
    }
    Timber.d("Starting checkout flow.")
    awaitingPaymentProcessingComplete = true
  }

  override fun paymentCanceled(reason: CancelBillRequest.CancelBillType) {
    onPaymentProcessingComplete.accept(PaymentProcessingResult.PaymentCancelled(reason))
    markComplete()
  }

  override fun paymentCompleted() {
    onPaymentProcessingComplete.accept(PaymentProcessingResult.PaymentCompleted)
    markComplete()
  }

  override fun divertedToOnboarding() {
    onPaymentProcessingComplete.accept(PaymentProcessingResult.DivertToOnboarding)
    markComplete()
  }

  override fun collectNextTender() {
    onPaymentProcessingComplete.accept(PaymentProcessingResult.CollectNextTender)
    markComplete()
  }

  /**
   * Called after publishing; logs with an exception when no start was recorded, but clears the
   * flag either way.
   */
  private fun markComplete() {
    if (!awaitingPaymentProcessingComplete) {
      Timber.d(IllegalStateException("Not currently in the checkout flow."), "Checkout flow completed")
    } else {
      Timber.d("Checkout flow completed")
    }
    awaitingPaymentProcessingComplete = false
  }

  override fun onPaymentProcessingComplete(): Observable<PaymentProcessingResult> =
      onPaymentProcessingComplete
}
