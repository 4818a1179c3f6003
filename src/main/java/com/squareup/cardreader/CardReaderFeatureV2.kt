/*
 * Owns the native card reader handle and reports reader events to the POS as
 * CardReaderFeatureOutput messages. An Initialize message builds the handle from the backend and
 * timer pointers and passes this object in. It then announces the reader as plugged and sends
 * OnInitialized or OnFailed, depending on the native result. The callback overrides turn raw ints
 * into enums where needed and forward each event through posSender. Other features read the handle
 * through cardreaderPointer, and a reset notifies unplug, terminates and frees it.
 */
package com.squareup.cardreader

import com.squareup.cardreader.ReaderMessage.ReaderInput.CardReaderFeatureMessage
import com.squareup.cardreader.ReaderMessage.ReaderInput.CardReaderFeatureMessage.Initialize
import com.squareup.cardreader.ReaderMessage.ReaderOutput.CardReaderFeatureOutput
import com.squareup.cardreader.ReaderMessage.ReaderOutput.CardReaderFeatureOutput.OnCommsVersionAcquired
import com.squareup.cardreader.ReaderMessage.ReaderOutput.CardReaderFeatureOutput.OnFailed
import com.squareup.cardreader.ReaderMessage.ReaderOutput.CardReaderFeatureOutput.OnInitialized
import com.squareup.cardreader.ReaderMessage.ReaderOutput.CardReaderFeatureOutput.OnReaderError
import com.squareup.cardreader.ReaderMessage.ReaderOutput.CardReaderFeatureOutput.OnReaderReady
import com.squareup.cardreader.ReaderMessage.ReaderOutput.CardReaderFeatureOutput.OnReportError
import com.squareup.cardreader.ReaderMessage.ReaderOutput.CardReaderFeatureOutput.OnRpcCallbackRecvd
import com.squareup.cardreader.lcr.CardreaderNative
import com.squareup.cardreader.lcr.CrCardreaderResult
import com.squareup.cardreader.lcr.CrCardreaderType
import com.squareup.cardreader.lcr.CrCommsVersionResult
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_cardreader_t
import shadow.timber.log.Timber

internal class CardReaderFeatureV2 (
  private val posSender: SendsToPos<CardReaderFeatureOutput>,
  private val timerProvider: TimerPointerProvider,
  private val backendProvider: BackendPointerProvider
): CanReset, CardReaderFeature, CardreaderPointerProvider {

  /**
   * Set only by initialize, so reading it earlier, including through cardreaderPointer, throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var featurePointer: SWIGTYPE_p_cr_cardreader_t

  override fun cardreaderPointer(): SWIGTYPE_p_cr_cardreader_t = featurePointer

  fun handleMessage(message: CardReaderFeatureMessage) {
    when (message) {
      is Initialize -> { initialize() }
    }
  }

  private fun initialize() {
    Timber.d("initialize")
    featurePointer = CardreaderNative.cardreader_initialize(
        backendProvider.backendPointer(),
        timerProvider.timerPointer(),
        this)

    // Only the plug notification's result decides success, and any value other than
    // CR_CARDREADER_RESULT_SUCCESS goes back unchanged inside OnFailed.
    val result = CardreaderNative.cr_cardreader_notify_reader_plugged(featurePointer)
    if (result == CrCardreaderResult.CR_CARDREADER_RESULT_SUCCESS) {
      posSender.sendResponseToPos(OnInitialized)
    } else {
      posSender.sendResponseToPos(OnFailed(error = result))
    }
  }

  /**
   * Runs unplug notification, term and free in that order on the same handle, and does nothing if
   * Initialize never ran.
   */
  override fun resetIfInitilized() {
    if (this::featurePointer.isInitialized) {
      CardreaderNative.cr_cardreader_notify_reader_unplugged(featurePointer)
      CardreaderNative.cr_cardreader_term(featurePointer)
      CardreaderNative.cr_cardreader_free(featurePointer)
    }
  }

  override fun onReaderReady(readerType: Int) {
    // The reader type arrives as a raw int and is mapped through the SWIG enum lookup before being
    // sent.
    val type = CrCardreaderType.swigToEnum(readerType)
    posSender.sendResponseToPos(OnReaderReady(readerType = type))
  }

  override fun onReaderError() {
    posSender.sendResponseToPos(OnReaderError)
  }

  override fun onCommsVersionAcquired(resultValue: Int, transportVersion: Int, appVersion: Int, endpointVersion: Int) {
    // Only the result code becomes an enum, while the three version numbers pass through as they
    // came.
    val result = CrCommsVersionResult.swigToEnum(resultValue)
    posSender.sendResponseToPos(OnCommsVersionAcquired(result, transportVersion, appVersion, endpointVersion))
  }

  override fun reportError(endPoint: Int, message: String) {
    posSender.sendResponseToPos(OnReportError(endPoint, message))
  }

  override fun onRpcCallbackRecvd() {
    posSender.sendResponseToPos(OnRpcCallbackRecvd)
  }
}
