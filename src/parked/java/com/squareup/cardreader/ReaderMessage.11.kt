package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrSecureSessionMessageType
import com.squareup.cardreader.lcr.CrSecureSessionResult
import com.squareup.cardreader.lcr.CrSecureSessionServerError
import com.squareup.cardreader.lcr.CrSecureSessionUxHint

/**
 * Sealed, so a when over these messages can be exhaustive without an else branch. Adding a
 * subclass makes every such when stop compiling until it handles the new case.
 */
sealed class ReaderMessage {

  /**
   * The reader provides output. It is output in the form of a [ReaderOutput] message.
   * Every message has its own specific details contained in the message class.
   */
  sealed class ReaderOutput : ReaderMessage() {
    /**
     * Output messages for the Secure Session feature.
     */
    sealed class SecureSessionFeatureOutput : ReaderOutput() {

      /**
       * The result of a secure session feature message.
       * @property result The result of the request.
       */
      data class SecureSessionResult internal constructor(
          val result: CrSecureSessionResult,
          val message: ReaderInput.SecureSessionFeatureMessage
      ) : SecureSessionFeatureOutput()

      /**
       * The generated equals and hashCode compare packet by array reference, not by its bytes, so
       * two messages holding equal packets in separate arrays are not equal.
       */
      data class OnSecureSessionSendToServer(
        val msgType: CrSecureSessionMessageType,
        val packet: ByteArray
      ) : SecureSessionFeatureOutput()

      /**
       * Sent when a secure session has been established and is valid.
       */
      data class OnSecureSessionValid(
          val sessionId: Long,
          val readerTransactionCount: Long,
          val readerUtcEpochTime: Long
      ) : SecureSessionFeatureOutput()

      /**
       * Sent when a secure session has been invalidated.
       */
      object OnSecureSessionInvalid : SecureSessionFeatureOutput()

      data class OnSecureSessionResult(
          val result: CrSecureSessionResult,
          val serverError: CrSecureSessionServerError,
          val uxHint: CrSecureSessionUxHint,
          val localizedTitle: String,
          val localizedDescription: String
      ) : SecureSessionFeatureOutput()

      data class OnPinRequested(
        val canSkip: Boolean,
        val cardDescription: CardDescription,
        val finalPinAttempt: Boolean
      ) : SecureSessionFeatureOutput()

    }

    /**
     * Output messages for the SecureTouch feature.
     */
    sealed class SecureTouchFeatureOutput : ReaderOutput()
  }
}
