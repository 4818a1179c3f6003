package com.squareup.ui.main.errors

import com.squareup.api.ApiReaderSettingsController
import com.squareup.api.ApiTransactionState
import com.squareup.checkoutflow.PaymentProcessingEventSink
import com.squareup.payment.Transaction
import com.squareup.ui.main.ReaderStatusMonitor
import com.squareup.ui.tender.TenderStarter

/** Where going back after a reader warning leads before a flow's own way back applies. */
abstract class AbstractGoBackAfterWarning(
  apiTransactionState: ApiTransactionState,
  private val transaction: Transaction,
  private val tenderStarter: TenderStarter,
  private val apiReaderSettingsController: ApiReaderSettingsController,
  readerStatusMonitor: ReaderStatusMonitor,
  paymentProcessingEventSink: PaymentProcessingEventSink
) : GoBackAfterWarning {

  /**
   * True when a shared redirection applied: a reader settings request from another app ends (as
   * in the Reader SDK), and a split payment with tenders taken goes back to split tender rather
   * than being dropped.
   */
  protected fun doCommonRedirections(): Boolean {
    if (apiReaderSettingsController.handleReaderSettingsCanceled()) return true
    if (transaction.hasSplitTenderBillPaymentWithAtLeastOneTender()) {
      tenderStarter.goToSplitTender()
      return true
    }
    return false
  }
}
