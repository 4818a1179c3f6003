package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrFirmwareFeatureResult
import com.squareup.cardreader.lcr.CrPaymentResult

// This file is an excerpt of the sealed class ReaderMessage. It holds the output messages
// (ReaderOutput) for the firmware update and payment features, with their data classes.
// Members used here but declared in other parts of the class:
//   sealed class ReaderInput : ReaderMessage()
//   sealed class FirmwareUpdateFeatureMessage : ReaderMessage.ReaderInput()
//   sealed class PaymentFeatureMessage : ReaderMessage.ReaderInput()
sealed class ReaderMessage private constructor() {

  /**
   * Private constructors keep every output subtype nested in ReaderMessage, so a when over
   * ReaderOutput stays exhaustive.
   */
  sealed class ReaderOutput private constructor() : ReaderMessage() {
    sealed class FirmwareUpdateFeatureOutput private constructor() : ReaderOutput() {
      data class UpdateProgress(
        val percentage: Int
      ) : FirmwareUpdateFeatureOutput()
      data class UpdateComplete(val result: Int) : FirmwareUpdateFeatureOutput()
      /**
       * Data class equality compares the manifest ByteArray by reference, so two outputs holding
       * identical bytes are not equal and hash differently.
       */
      data class ReceivedManifest(
        val manifest: ByteArray,
        val requiredUpdate: Boolean,
        val result: Int
      ) : FirmwareUpdateFeatureOutput()

      /**
       * The Array is also compared by reference in equals and hashCode, not by its elements.
       */
      data class OnVersionInfo(
        val firmwareVersions: Array<FirmwareAssetVersionInfo>
      ) : FirmwareUpdateFeatureOutput()

      data class OnFirmwareUpdateTmsCountryChanges(val countryCode: String) :
        FirmwareUpdateFeatureOutput()

      /**
       * Carries the FirmwareUpdateFeatureMessage input together with its result.
       */
      data class FirmwareUpdateResult(
        val result: CrFirmwareFeatureResult,
        val message: ReaderInput.FirmwareUpdateFeatureMessage
      ) : FirmwareUpdateFeatureOutput()
    }

    sealed class PaymentFeatureOutput private constructor() : ReaderOutput() {
      data class PaymentFeatureResult(
        val result: CrPaymentResult,
        val message: ReaderInput.PaymentFeatureMessage
      ) : PaymentFeatureOutput()

      data class OnCardPresenceChanged(
        val present: Boolean,
        val willContinuePayment: Boolean
      ) : PaymentFeatureOutput()
    }
  }
}
