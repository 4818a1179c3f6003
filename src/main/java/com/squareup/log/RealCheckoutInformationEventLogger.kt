/*
 * Tracks a single checkout through a builder that exists from start until finish or cancel. Screen
 * counts, taps, end times and email-on-file reach the builder only while it exists, so calls made
 * between checkouts are dropped. finishCheckout clears the builder before logging, so a checkout
 * is logged at most once. userProvideEmail logs its own event whether or not a checkout is under
 * way.
 */
package com.squareup.log

import com.squareup.analytics.Analytics
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.log.fastcheckout.CheckoutInformationEvent
import com.squareup.log.fastcheckout.RealCheckoutInformationEvent
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.ui.settings.signatureAndReceipt.SkipReceiptScreenSettings
import com.squareup.util.Clock
import javax.inject.Inject

/**
 * Counts the screens and taps of one checkout and its time from start to end, and logs them as one
 * checkout-information event when the checkout finishes; a cancelled checkout logs nothing.
 */
@SingleIn(LoggedInScope::class)
class RealCheckoutInformationEventLogger @Inject constructor(
  private val analytics: Analytics,
  private val clock: Clock,
  private val skipReceiptScreenSettings: SkipReceiptScreenSettings,
  private val accountStatusSettings: AccountStatusSettings
) : CheckoutInformationEventLogger {
  /** The checkout under way; null between checkouts. */
  private var checkout: RealCheckoutInformationEvent.Builder? = null

  override fun startCheckoutIfHasNot() {
    // A checkout already under way keeps its original start time and settings.
    if (checkout != null) return
    // The receipt and signature settings are read once, at start, and later changes do not reach
    // this checkout.
    checkout = RealCheckoutInformationEvent.Builder(
        clock.currentTimeMillis,
        skipReceiptScreenSettings.skipReceiptScreenForFastCheckout(),
        accountStatusSettings.signatureSettings.isSkipSignatureEnabled
    )
  }

  override fun showScreen() {
    checkout?.incrementScreenCount()
  }

  override fun tap() {
    checkout?.incrementTap()
  }

  override fun updateTentativeEndTime() {
    // Each call moves the end time forward; finish keeps the last one unless it is told to force a
    // new one.
    checkout?.setCheckoutEndTime(clock.currentTimeMillis)
  }

  override fun finishCheckout(
    tenderType: CheckoutInformationEvent.TenderType,
    billServerId: String?,
    forceUpdateEndTime: Boolean
  ) {
    val finished = checkout ?: return
    // Cleared before building, so a second finish, or a finish after cancel, logs nothing.
    checkout = null
    if (forceUpdateEndTime) finished.setCheckoutEndTime(clock.currentTimeMillis)
    finished.setPaymentToken(billServerId)
    // A builder that reports itself invalid is dropped without a log.
    if (finished.isValid) analytics.logEvent(finished.build(tenderType))
  }

  override fun cancelCheckout() {
    checkout = null
  }

  override fun userProvideEmail(
    transactionAmount: Long,
    billServerId: String?
  ) {
    // A null billServerId is logged as the text "null".
    analytics.log(EVENT_EMAIL_PROVIDED, PARAM_AMOUNT, transactionAmount.toString(),
        PARAM_PAYMENT_TOKEN, billServerId.toString())
  }

  override fun setEmailOnFile(emailOnFile: Boolean) {
    checkout?.setEmailOnFile(emailOnFile)
  }

  companion object {
    const val EVENT_EMAIL_PROVIDED = "Checkout Email Provided"
    const val PARAM_AMOUNT = "amount"
    const val PARAM_PAYMENT_TOKEN = "payment token"
  }
}
