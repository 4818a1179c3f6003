/*
 * Supplies the non-EMV retry behaviour for the retry tender presenter. Retrying goes to the auth
 * spinner screen, and cancelling asks buyerScopeRunner to confirm with false. In offline mode it
 * retries automatically unless the transaction is an invoice payment, its last tender is not
 * offline compatible, or it contains a gift card item.
 */
package com.squareup.ui.buyer.retry

import com.squareup.payment.Transaction
import com.squareup.ui.buyer.BuyerScopeRunner
import javax.inject.Inject

class RetryNonEmvTenderStrategy @Inject constructor(
  private val buyerScopeRunner: BuyerScopeRunner,
  private val transaction: Transaction
) : RetryTenderPresenter.RetryTenderStrategy {
  /**
   * This is read once, when the strategy is built. The null check below covers transactions that
   * have no bill payment.
   */
  private val billPayment = transaction.asBillPayment()

  private val isOfflineCompatible: Boolean
    get() {
      return if (billPayment != null && billPayment.hasLastAddedTender()) {
        val tender = billPayment.requireLastAddedTender()!!
        tender.offlineCompatible()
      } else {
        // A transaction with no bill payment, or with no tender added yet, counts as offline
        // compatible.
        true
      }
    }

  override fun retryPayment() {
    buyerScopeRunner.gotoAuthSpinnerScreen()
  }

  override fun confirmCancelPayment() {
    buyerScopeRunner.confirmCancelPayment(false)
  }

  override fun maybeAutomaticallyRetryInOfflineMode() {
    when {
      // If the transaction is an invoice payment, don't auto-dismiss the retry payment screen.
      transaction.isTakingPaymentFromInvoice -> return
      !isOfflineCompatible -> return
      transaction.hasGiftCardItem() -> return
      else -> retryPayment()
    }
  }

  override fun checkBillPaymentForOfflineModeButton(): Boolean = true

  /**
   * Entering offline mode retries at once, skipping the checks in
   * maybeAutomaticallyRetryInOfflineMode.
   */
  override fun onEnterOfflineMode() = retryPayment()
}
