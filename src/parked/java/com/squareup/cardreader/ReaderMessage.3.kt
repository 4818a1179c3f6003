package com.squareup.cardreader

@Suppress("unused")
sealed class ReaderMessage {
  /**
   * Sealed, so a when over ReaderInput covers every message without an else; adding a message
   * makes such expressions non-exhaustive.
   */
  sealed class ReaderInput: ReaderMessage() {
    sealed class PaymentFeatureMessage: ReaderInput() {
      data class SelectApplication(val application: EmvApplication) : PaymentFeatureMessage()
      /**
       * Generated equals and hashCode compare ByteArray by reference, so two messages carrying
       * identical bytes are not equal; the same holds for ProcessARPC and ProcessServerMessage.
       */
      data class TmnSendBytesToReader(val tmnBytes: ByteArray) : PaymentFeatureMessage()
      data class ProcessARPC(val data: ByteArray) : PaymentFeatureMessage()
      object CheckCardPresence : PaymentFeatureMessage()
      data class EnableSwipePassthrough(val enable: Boolean) : PaymentFeatureMessage()
      data class SendReaderPowerupHint(val timeoutSeconds: Int) : PaymentFeatureMessage()
      data class SelectAccountType(val accountType: PaymentAccountType) : PaymentFeatureMessage()
    }

    sealed class PowerFeatureMessage: ReaderInput() {
      object InitializePowerFeature : PowerFeatureMessage()
      object RequestPowerStatus : PowerFeatureMessage()
      object PowerOff : PowerFeatureMessage()
    }

    sealed class SecureSessionFeatureMessage: ReaderInput() {
      data class Initialize(val isReaderSdkApp: Boolean, val minesweeperTicket: Any) : SecureSessionFeatureMessage()
      data class ProcessServerMessage(val data: ByteArray) : SecureSessionFeatureMessage()
      object PinPadReset : SecureSessionFeatureMessage()
      data class OnPinDigitEntered(val digit: Int) : SecureSessionFeatureMessage()
      object SubmitPinBlock : SecureSessionFeatureMessage()
      object OnPinBypass : SecureSessionFeatureMessage()
    }
  }

}
