/*
 * Drives a native secure-session feature for one card reader and reports its outcomes to the POS.
 * handleMessage sends each input message to a native call: Initialize creates the feature handle
 * and marks it live, and later messages use that handle. Most outcomes return as
 * SecureSessionResult, but server messages are reported as OnSecureSessionResult instead. The
 * SecureSessionFeature callbacks forward send-to-server packets, session validity and PIN requests
 * to the POS. resetIfInitilized tears the handle down, and after that only Initialize is accepted.
 */
package com.squareup.cardreader

import android.util.Base64
import com.squareup.cardreader.ReaderMessage.ReaderInput.SecureSessionFeatureMessage
import com.squareup.cardreader.ReaderMessage.ReaderOutput
import com.squareup.cardreader.ReaderMessage.ReaderOutput.SecureSessionFeatureOutput.OnPinRequested
import com.squareup.cardreader.ReaderMessage.ReaderOutput.SecureSessionFeatureOutput.OnSecureSessionInvalid
import com.squareup.cardreader.ReaderMessage.ReaderOutput.SecureSessionFeatureOutput.OnSecureSessionResult
import com.squareup.cardreader.ReaderMessage.ReaderOutput.SecureSessionFeatureOutput.OnSecureSessionSendToServer
import com.squareup.cardreader.ReaderMessage.ReaderOutput.SecureSessionFeatureOutput.OnSecureSessionValid
import com.squareup.cardreader.ReaderMessage.ReaderOutput.SecureSessionFeatureOutput.SecureSessionResult
import com.squareup.cardreader.lcr.CrSecureSessionMessageType
import com.squareup.cardreader.lcr.CrSecureSessionResult
import com.squareup.cardreader.lcr.CrSecureSessionResult.CR_SECURESESSION_FEATURE_RESULT_SUCCESS
import com.squareup.cardreader.lcr.CrSecureSessionResultError
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_securesession_feature_t
import com.squareup.cardreader.lcr.SecureSessionFeatureNative
import com.squareup.cardreader.lcr.SecureSessionFeatureNative.pin_add_digit
import com.squareup.cardreader.lcr.SecureSessionFeatureNative.securesession_initialize
import com.squareup.cardreader.lcr.SecureSessionFeatureNative.set_kb
import com.squareup.sdk.reader.Client
import java.io.ByteArrayInputStream
import java.io.IOException

class SecureSessionFeatureV2(
  private val posSender: SendsToPos<ReaderOutput.SecureSessionFeatureOutput>,
  private val cardreaderProvider: CardreaderPointerProvider
) : CanReset, SecureSessionFeature {
  /**
   * Handle to the native feature, set by each Initialize; as a lateinit property, reading it
   * before the first Initialize throws UninitializedPropertyAccessException.
   */
  lateinit var featurePointer: SWIGTYPE_p_cr_securesession_feature_t
  /**
   * True from initialize until resetIfInitilized, so term and free run once per initialize and
   * handleMessage can refuse work after a reset.
   */
  private var featureLive = false

  fun handleMessage(message: SecureSessionFeatureMessage) {
    // Passes when the feature is live, when no handle was ever set, or for Initialize; after a
    // reset, a PinPadReset throws IllegalStateException until the next Initialize.
    check(
        featureLive || !::featurePointer.isInitialized ||
            message is SecureSessionFeatureMessage.Initialize
    )
    val result: CrSecureSessionResult? = when (message) {
      is SecureSessionFeatureMessage.Initialize -> {
        initialize(message.isReaderSdkApp, message.minesweeperTicket)
      }
      is SecureSessionFeatureMessage.ProcessServerMessage -> {
        processServerMessage(message.data)
      }
      is SecureSessionFeatureMessage.PinPadReset -> {
        SecureSessionFeatureNative.pin_reset(featurePointer)
        // Pin reset and digit entry report success without reading any native result.
        CR_SECURESESSION_FEATURE_RESULT_SUCCESS
      }
      is SecureSessionFeatureMessage.OnPinDigitEntered -> {
        pin_add_digit(featurePointer, message.digit)
        CR_SECURESESSION_FEATURE_RESULT_SUCCESS
      }
      is SecureSessionFeatureMessage.SubmitPinBlock -> {
        SecureSessionFeatureNative.pin_submit(featurePointer)
      }
      is SecureSessionFeatureMessage.OnPinBypass -> {
        SecureSessionFeatureNative.cr_securesession_feature_pin_bypass(featurePointer)
      }
    }

    // A non-null result is returned together with the message that produced it.
    result?.let {
      posSender.sendResponseToPos(SecureSessionResult(it, message))
    }
  }

  private fun initialize(
    isReaderSdkApp: Boolean,
    minesweeperTicket: Any?
  ): CrSecureSessionResult {
    featurePointer = securesession_initialize(
        cardreaderProvider.cardreaderPointer(), this, minesweeperTicket
    )
    featureLive = true

    // The Client.WBID bytes are passed only for Reader SDK apps, and only after the handle exists,
    // because set_kb uses it.
    if (isReaderSdkApp) {
      readThingFromDisk()
    }

    return CR_SECURESESSION_FEATURE_RESULT_SUCCESS
  }

  override fun resetIfInitilized() {
    if (::featurePointer.isInitialized && featureLive) {
      featureLive = false
      // featureLive is cleared first so a repeated reset skips both calls; term runs before free.
      SecureSessionFeatureNative.cr_securesession_feature_term(featurePointer)
      SecureSessionFeatureNative.cr_securesession_feature_free(featurePointer)
    }
  }

  /**
   * Reports the native result, error, UX hint and localized title and description as one
   * OnSecureSessionResult.
   */
  private fun processServerMessage(data: ByteArray): CrSecureSessionResult? {
    val result: CrSecureSessionResultError =
      SecureSessionFeatureNative.securesession_recv_server_message(featurePointer, data)

    posSender.sendResponseToPos(
        OnSecureSessionResult(
            result.result,
            result.error,
            result.uxHint,
            result.localizedTitle,
            result.localizedDescription
        )
    )

    // result will be sent to POS through OnSecureSessionResult
    return null
  }

  // Hands the decoded Client.WBID bytes to the native feature.
  private fun readThingFromDisk() {
    try {
      val data = Base64.decode(Client.WBID, Base64.DEFAULT)
      val inputStream = ByteArrayInputStream(data)
      // kb is sized to the whole decoded length, so the first read fills it, available drops to 0
      // and set_kb runs once; 32 decoded bytes give one 32-byte call, and empty data gives none.
      val kb = ByteArray(inputStream.available())
      while (inputStream.available() > 0 && inputStream.read(kb) != -1) {
        set_kb(featurePointer, kb)
      }
    } catch (e: IOException) {
      // Nothing to do here.
    }
  }

  override fun onSecureSessionSendToServer(
    msgType: Int,
    packet: ByteArray
  ) {
    // Converts the native integer message type to its enum before forwarding the packet.
    val crMessageType = CrSecureSessionMessageType.swigToEnum(msgType)

    posSender.sendResponseToPos(OnSecureSessionSendToServer(crMessageType, packet))
  }

  override fun onSecureSessionValid(
    sessionId: Long,
    readerTransactionCount: Long,
    readerUtcEpochTime: Long
  ) {
    posSender.sendResponseToPos(
        OnSecureSessionValid(sessionId, readerTransactionCount, readerUtcEpochTime)
    )
  }

  override fun onSecureSessionInvalid() {
    posSender.sendResponseToPos(OnSecureSessionInvalid)
  }

  override fun onPinRequested(
    canSkip: Boolean,
    cardInfo: CardInfo,
    finalPinAttempt: Boolean
  ) {
    // Only brand, last4 and name are copied into the CardDescription sent to the POS.
    val crCardInfo = CardDescription(cardInfo.brand, cardInfo.last4, cardInfo.name)
    posSender.sendResponseToPos(OnPinRequested(canSkip, crCardInfo, finalPinAttempt))
  }
}
