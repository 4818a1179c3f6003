package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrPaymentTransactionType

/**
 * Abstract rather than sealed, so other branches can extend it; only ReaderInput is closed.
 */
abstract class ReaderMessage {
  /**
   * Being sealed, adding a message breaks exhaustive when expressions over ReaderInput until they
   * handle it.
   */
  sealed class ReaderInput: ReaderMessage() {

    sealed class CoreDumpFeatureMessage : ReaderInput() {
      object Initialize : CoreDumpFeatureMessage()
      object TriggerCoreDump : CoreDumpFeatureMessage()
      object CheckForCoreDump : CoreDumpFeatureMessage()
      object RetrieveCoreDump : CoreDumpFeatureMessage()
      object EraseCoreDump : CoreDumpFeatureMessage()
    }

    sealed class EventLogFeatureMessage : ReaderInput() {
      object Initialize : EventLogFeatureMessage()
    }

    sealed class FirmwareUpdateFeatureMessage : ReaderInput() {
      object Initialize : FirmwareUpdateFeatureMessage()
      object RequestManifest : FirmwareUpdateFeatureMessage()
      /**
       * The generated equals and hashCode compare these ByteArray fields by reference, so two
       * Updates holding identical bytes in separate arrays are unequal.
       */
      data class Update(
        val header: ByteArray,
        val encryptedData: ByteArray,
        val blockIndexTableBytes: ByteArray,
      ) : FirmwareUpdateFeatureMessage()
      object PauseUpdates : FirmwareUpdateFeatureMessage()
    }

    sealed class PaymentFeatureMessage : ReaderInput() {
      data class InitializePayment(
        val mcc: Int,
        val currencyCode: Int,
      ) : PaymentFeatureMessage()

      data class StartEmvPaymentInteraction(
        val amountAuthorized: Long,
        val transactionType: CrPaymentTransactionType,
        val year: Int,
        val month: Int,
        val day: Int,
        val hour: Int,
        val minute: Int,
        val second: Int,
        val timeMillis: Long,
      ) : PaymentFeatureMessage()

      data class StartTmnPaymentInteraction(
        val requestType: TmnRequestType,
        val transactionId: String,
        val brandId: TmnBrandId,
        val amountAuthorized: Long,
      ) : PaymentFeatureMessage()

      object CancelPayment : PaymentFeatureMessage()
    }

   }

}
