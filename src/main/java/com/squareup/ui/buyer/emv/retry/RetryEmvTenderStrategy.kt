/*
 * Maps the shared retry presenter's actions onto the EMV flow: retry reauthorizes through the EMV
 * runner, confirmed cancel exits the EMV scope, and both automatic offline retry and entering
 * offline mode drop the payment instead of retrying it.
 */
package com.squareup.ui.buyer.emv.retry

import com.squareup.protos.client.bills.CancelBillRequest
import com.squareup.ui.buyer.BuyerScopeRunner
import com.squareup.ui.buyer.emv.EmvScope
import com.squareup.ui.buyer.retry.RetryTenderPresenter
import javax.inject.Inject

class RetryEmvTenderStrategy @Inject constructor(
  private val emvScopeRunner: EmvScope.Runner,
  private val buyerScopeRunner: BuyerScopeRunner
) : RetryTenderPresenter.RetryTenderStrategy {
  override fun retryPayment() {
    emvScopeRunner.reauthorize()
  }

  override fun confirmCancelPayment() {
    emvScopeRunner.exit()
  }

  override fun maybeAutomaticallyRetryInOfflineMode() {
    cancelEmvPayment()
  }

  override fun checkBillPaymentForOfflineModeButton(): Boolean {
    // Always false for EMV payments.
    return false
  }

  override fun onEnterOfflineMode() {
    cancelEmvPayment()
  }

  private fun cancelEmvPayment() {
    buyerScopeRunner.dropPaymentAndUnsetCardReader(
        CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED
    )
  }
}
