/*
 * Defines the default go-back action that runs after a payment warning, handing its dependencies
 * to AbstractGoBackAfterWarning. It first tries the base class's shared redirections. If none
 * apply, it cancels the payment as human-initiated and clears the container's history.
 */
package com.squareup.ui.main.errors

import com.squareup.api.ApiReaderSettingsController
import com.squareup.api.ApiTransactionState
import com.squareup.checkoutflow.PaymentProcessingEventSink
import com.squareup.payment.Transaction
import com.squareup.protos.client.bills.CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED
import com.squareup.ui.main.PosContainer
import com.squareup.ui.main.ReaderStatusMonitor
import com.squareup.ui.tender.TenderStarter
import javax.inject.Inject

class DefaultAppletGoBackAfterWarning @Inject constructor(
  private val container: PosContainer,
  private val transaction: Transaction,
  private val paymentProcessingEventSink: PaymentProcessingEventSink,
  apiTransactionState: ApiTransactionState,
  tenderStarter: TenderStarter,
  apiReaderSettingsController: ApiReaderSettingsController,
  readerStatusMonitor: ReaderStatusMonitor
) : AbstractGoBackAfterWarning(
    apiTransactionState,
    transaction,
    tenderStarter,
    apiReaderSettingsController,
    readerStatusMonitor,
    paymentProcessingEventSink
) {

  override fun goBack() {
    // A false result from doCommonRedirections leads to the drop, cancel report and history reset.
    // A true result skips all three.
    if (!doCommonRedirections()) {
      transaction.dropPayment(CANCEL_BILL_HUMAN_INITIATED)
      // The sink is told of the cancellation with the same reason that was used to drop the
      // payment.
      paymentProcessingEventSink.paymentCanceled(CANCEL_BILL_HUMAN_INITIATED)
      container.resetHistory()
    }
  }
}
