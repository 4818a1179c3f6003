package com.squareup.cardreader

/**
 * Sealed, so a when over these messages can be exhaustive without an else branch.
 */
sealed class ReaderMessage {

  sealed class ReaderOutput : ReaderMessage() {

    // Messages from the reader's payment feature, each carrying card or transaction data.
    sealed class PaymentFeatureOutput : ReaderOutput() {

      /**
       * Data-class equality compares the ByteArray by reference, so two requests holding identical
       * bytes are not equal.
       */
      data class OnEmvAuthRequest(
        val data: ByteArray,
        val cardPresenceRequired: Boolean,
        val cardDescription: CardDescription
      ) : PaymentFeatureOutput()

      data class OnContactlessEmvAuthRequest(
        val data: ByteArray,
        val cardPresenceRequired: Boolean,
        val cardDescription: CardDescription
      ) : PaymentFeatureOutput()

      data class OnTmnAuthRequest(val data: ByteArray) : PaymentFeatureOutput()

      data class OnSwipePassthrough(
        val data: ByteArray,
        val cardDescription: CardDescription
      ) : PaymentFeatureOutput()

      data class OnCardholderNameReceived(
        val cardDescription: CardDescription
      ) : PaymentFeatureOutput()

      data class OnTmnDataToTmn(val transactionId: String, val data: ByteArray) :
        PaymentFeatureOutput()

      /**
       * paymentTimingsArray is likewise compared by reference in equals and hashCode.
       */
      data class OnTmnTransactionComplete(
        val tmnTransactionResult: TmnTransactionResult,
        val paymentTimingsArray: Array<PaymentTiming>
      ) : PaymentFeatureOutput()
    }
  }
}
