package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrCardreaderResult
import com.squareup.cardreader.lcr.CrCardreaderType
import com.squareup.cardreader.lcr.CrCommsVersionResult

/**
 * Messages sent to the reader and events received from it.
 */
internal sealed class ReaderMessage {

  /**
   * The top-level category of supported actions that can be sent to the reader.
   */
  sealed class ReaderInput : ReaderMessage() {
    sealed class SystemFeatureMessage : ReaderInput() {
      /**
       * Three input categories each declare an Initialize object. They are distinct types, so
       * references must be qualified by the enclosing class.
       */
      object Initialize : SystemFeatureMessage()

      /**
       * Data class equality compares the flag lists element by element, so two messages with the
       * same flags in the same order are equal.
       */
      data class SetFeatureFlags(val featureFlags: List<ReaderFeatureFlag>) : SystemFeatureMessage()

      object RequestSystemInfo : SystemFeatureMessage()
    }

    sealed class TamperFeatureMessage : ReaderInput() {
      object InitializeTamperFeature : TamperFeatureMessage()

      object RequestTamperStatus : TamperFeatureMessage()

      object RequestTamperData : TamperFeatureMessage()

      object ClearFlaggedStatus : TamperFeatureMessage()
    }

    sealed class UserInteractionFeatureMessage : ReaderInput() {
      object Initialize : UserInteractionFeatureMessage()

      object Identify : UserInteractionFeatureMessage()
    }

    sealed class SecureTouchFeatureMessage : ReaderInput() {
      object Initialize : SecureTouchFeatureMessage()
    }

    sealed class X2SystemFeatureMessage : ReaderInput()
  }

  /**
   * The top-level category of supported events the reader can generate.
   */
  sealed class ReaderOutput : ReaderMessage() {
    /**
     * Lifecycle events of the card reader.
     */
    sealed class Lifecycle : ReaderOutput() {
      /**
       * Error is nested under Lifecycle, so an exhaustive when over Lifecycle must cover these
       * errors or Error as a whole.
       */
      sealed class Error : Lifecycle() {
        object DuplicateCardreader : Error()

        object NonExistantCardReader : Error()
      }

      object CreatedFeatures : Lifecycle()
    }

    /**
     * Output events of the card reader feature.
     */
    sealed class CardReaderFeatureOutput : ReaderOutput() {
      object OnInitialized : CardReaderFeatureOutput()

      data class OnFailed(val error: CrCardreaderResult) : CardReaderFeatureOutput()

      object OnReaderError : CardReaderFeatureOutput()

      data class OnReaderReady(val readerType: CrCardreaderType) : CardReaderFeatureOutput()

      data class OnCommsVersionAcquired(
        val resultValue: CrCommsVersionResult,
        val transportVersion: Int,
        val appVersion: Int,
        val endpointVersion: Int
      ) : CardReaderFeatureOutput()

      data class OnReportError(val endPoint: Int, val message: String) : CardReaderFeatureOutput()

      object OnRpcCallbackRecvd : CardReaderFeatureOutput()
    }
  }
}
