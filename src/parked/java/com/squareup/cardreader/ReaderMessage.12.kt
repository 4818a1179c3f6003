package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrSystemResult
import com.squareup.cardreader.lcr.CrTamperStatus

// Output message types for system features, tamper features, user interaction and X2
// system features, with the data each one carries.
sealed class ReaderMessage {

  sealed class ReaderOutput : ReaderMessage() {

    sealed class SystemFeatureOutput : ReaderOutput() {
      /**
       * Success carries no data, so one shared object serves.
       */
      object FeatureFlagsSuccess : SystemFeatureOutput()
      data class FeatureFlagsFailed(val error: CrSystemResult) : SystemFeatureOutput()
    }

    sealed class TamperFeatureOutput : ReaderOutput() {
      data class OnTamperStatus(val tamperStatus: CrTamperStatus) : TamperFeatureOutput()
      /**
       * Data class equality compares this array by reference, so messages with equal bytes differ
       * unless they share one array.
       */
      data class OnTamperData(val tamperData: ByteArray) : TamperFeatureOutput()
    }

    sealed class UserInteractionFeatureOutput : ReaderOutput() {

    }

    sealed class X2SystemFeatureOutput : ReaderOutput() {

    }
  }
}
