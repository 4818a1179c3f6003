/*
 * Publishes each payment feature output to the shared card reader listeners, tagged with the id of
 * the reader this scoped sender belongs to, so listeners serving several readers can tell the
 * sources apart.
 */
package com.squareup.cardreader

import com.squareup.cardreader.ReaderMessage.ReaderOutput.PaymentFeatureOutput
import com.squareup.dagger.SingleIn

import javax.inject.Inject

/**
 * Forwards messages from Payment feature to Pos by delegating to
 * [RealCardReaderListeners.publishPaymentFeatureMessage].
 */
@SingleIn(CardReaderScope::class)
class PaymentFeatureDelegateSender @Inject constructor(
  private val realCardReaderListeners: RealCardReaderListeners,
  private val cardReaderId: CardReaderId
) : SendsToPos<PaymentFeatureOutput> {
  override fun sendResponseToPos(message: PaymentFeatureOutput) {
    realCardReaderListeners.publishPaymentFeatureMessage(
        PaymentFeatureMessageWrapper(cardReaderId, message)
    )
  }
}
