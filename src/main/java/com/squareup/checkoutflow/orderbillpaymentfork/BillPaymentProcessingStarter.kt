/*
 * Starts a Bills-endpoint payment from a PaymentProcessingInput. For a keyed card, the X2 seller
 * screen runner gets the amount and card first. Only if it reports that no flow started is the
 * card stored on the shared Transaction and authorized through the swipe handler.
 */
package com.squareup.checkoutflow.orderbillpaymentfork

import com.squareup.cardreader.dipper.ActiveCardReader
import com.squareup.payment.Transaction
import com.squareup.protos.common.Money
import com.squareup.ui.payment.SwipeHandler
import com.squareup.x2.MaybeX2SellerScreenRunner
import javax.inject.Inject
import shadow.com.squareup.Card

internal class BillPaymentProcessingStarter @Inject constructor(
  private val transaction: Transaction,
  private val x2ScreenRunner: MaybeX2SellerScreenRunner,
  private val swipeHandler: SwipeHandler,
  private val activeCardReader: ActiveCardReader
) : PaymentProcessingStarter {

  override fun startPayment(paymentProcessingInput: PaymentProcessingInput) {
    when (paymentProcessingInput) {
      is PaymentProcessingInput.ManualCardEntry -> {
        startManualCardEntryBillsPayment(paymentProcessingInput.amountDue, paymentProcessingInput.card)
      }
    }
  }

  private fun startManualCardEntryBillsPayment(amountDue: Money, card: Card?) {
    // Let the X2 runner take the keyed card first; fall back to authorizing it here.
    val startedPaymentFlow = x2ScreenRunner.tenderKeyedCard(amountDue, card)
    if (!startedPaymentFlow) {
      transaction.setCard(card)
      // If the swipe handler is not ready, the card stays set on the transaction and nothing is
      // authorized here.
      if (swipeHandler.readyToAuthorize()) {
        // Cancelling on the non-active readers is done before authorize is called.
        activeCardReader.cancelPaymentsOnNonActiveCardReaders()
        swipeHandler.authorize()
      }
    }
  }
}
