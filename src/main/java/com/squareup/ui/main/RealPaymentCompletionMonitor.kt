/*
 * Manages the incomplete-payment notification and post-crash auto-voiding within a Mortar scope.
 * Pausing with an uncaptured auth posts the notification to the main thread. Resuming cancels any
 * pending post and hides the notification. A cart change hides it only once no uncaptured auth
 * remains. On load without saved state, a dangling auth is voided.
 */
package com.squareup.ui.main

import android.os.Bundle

import com.squareup.badbus.BadBus
import com.squareup.notifications.PaymentIncompleteNotifier
import com.squareup.pauses.PauseAndResumeRegistrar
import com.squareup.payment.AutoVoid
import com.squareup.payment.OrderEntryEvents
import com.squareup.payment.Transaction
import com.squareup.thread.executor.MainThread

import javax.inject.Inject

import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope

/**
 * A simple component that keeps track of a couple of payment sub-concerns that are absent any
 * more clever abstraction:
 *
 *  - [AutoVoid], for dangling auths left behind when a new process is started.
 *  - [PaymentIncompleteNotifier], for dangling auths that never were finished.
 */
class RealPaymentCompletionMonitor @Inject constructor(
  private val autoVoid: AutoVoid,
  private val badBus: BadBus,
  private val mainThread: MainThread,
  private val pauseAndResumeRegistrar: PauseAndResumeRegistrar,
  private val paymentIncompleteNotifier: PaymentIncompleteNotifier,
  private val transaction: Transaction
) : PaymentCompletionMonitor {

  /**
   * Kept as a single instance so that onResume can cancel the same Runnable that onPause posted.
   */
  private val showTransactionIncompleteNotification =
      Runnable { paymentIncompleteNotifier.showNotification() }

  override fun onEnterScope(scope: MortarScope) {
    badBus.events(OrderEntryEvents.CartChanged::class.java)
        .subscribeWith(scope) { maybeHidePaymentIncompleteNotification() }
    // A true value means the app is running, which hides the notification; false may schedule it.
    pauseAndResumeRegistrar.isRunningState.subscribeWith(scope) {
      if (it) onResume() else onPause()
    }
  }

  override fun onExitScope() {
  }

  override fun getMortarBundleKey(): String = PaymentCompletionMonitor::class.java.name

  override fun onLoad(savedInstanceState: Bundle?) {
    // A null bundle marks a fresh start rather than a restore, and that is the only case that
    // voids a dangling auth.
    if (savedInstanceState == null) {
      autoVoid.voidDanglingAuthAfterCrash("New process started")
    }
  }

  override fun onSave(outState: Bundle) {
  }

  private fun onResume() {
    mainThread.cancel(showTransactionIncompleteNotification)
    paymentIncompleteNotifier.hideNotification()
  }

  private fun onPause() {
    if (transaction.hasUncapturedAuth()) {
      mainThread.post(showTransactionIncompleteNotification)
    }
  }

  private fun maybeHidePaymentIncompleteNotification() {
    if (!transaction.hasUncapturedAuth()) {
      paymentIncompleteNotifier.hideNotification()
    }
  }

}
