/*
 * Passes tamper-feature messages from the POS to the native tamper layer and forwards what that
 * layer reports back to the POS. An InitializeTamperFeature message must be handled first, since
 * it creates the handle that the status, data and clear requests all use; resetIfInitilized
 * terminates and frees that handle. The requests only start native calls, and handleMessage does
 * not pass their result codes on. The POS learns about tamper state only through onTamperStatus
 * and onTamperData.
 */
package com.squareup.cardreader

import com.squareup.cardreader.ReaderMessage.ReaderInput
import com.squareup.cardreader.ReaderMessage.ReaderInput.TamperFeatureMessage.ClearFlaggedStatus
import com.squareup.cardreader.ReaderMessage.ReaderInput.TamperFeatureMessage.InitializeTamperFeature
import com.squareup.cardreader.ReaderMessage.ReaderInput.TamperFeatureMessage.RequestTamperData
import com.squareup.cardreader.ReaderMessage.ReaderInput.TamperFeatureMessage.RequestTamperStatus
import com.squareup.cardreader.ReaderMessage.ReaderOutput.TamperFeatureOutput
import com.squareup.cardreader.ReaderMessage.ReaderOutput.TamperFeatureOutput.OnTamperData
import com.squareup.cardreader.ReaderMessage.ReaderOutput.TamperFeatureOutput.OnTamperStatus
import com.squareup.cardreader.lcr.CrTamperResult
import com.squareup.cardreader.lcr.CrTamperStatus
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_tamper_t
import com.squareup.cardreader.lcr.TamperFeatureNative.cr_tamper_free
import com.squareup.cardreader.lcr.TamperFeatureNative.cr_tamper_get_tamper_data
import com.squareup.cardreader.lcr.TamperFeatureNative.cr_tamper_get_tamper_status
import com.squareup.cardreader.lcr.TamperFeatureNative.cr_tamper_reset_tag
import com.squareup.cardreader.lcr.TamperFeatureNative.cr_tamper_term
import com.squareup.cardreader.lcr.TamperFeatureNative.tamper_initialize

class TamperFeatureV2(
    private val posSender: SendsToPos<TamperFeatureOutput>,
    private val cardreaderProvider: CardreaderPointerProvider
) : CanReset, TamperFeature {

  /**
   * Native tamper handle. Any request handled before initialization throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var featurePointer: SWIGTYPE_p_cr_tamper_t

  fun handleMessage(message: ReaderInput.TamperFeatureMessage) {
    when (message) {
      is InitializeTamperFeature -> initialize()
      is RequestTamperStatus -> requestTamperStatus()
      is RequestTamperData -> requestTamperData()
      is ClearFlaggedStatus -> clearFlaggedStatus()
    }
  }

  private fun initialize() {
    featurePointer = tamper_initialize(cardreaderProvider.cardreaderPointer(), this)
  }

  override fun resetIfInitilized() {
    when {
      // The guard avoids the lateinit exception when the feature was never initialized. term is
      // called before free.
      this::featurePointer.isInitialized -> {
        cr_tamper_term(featurePointer)
        cr_tamper_free(featurePointer)
      }
    }
  }

  private fun requestTamperStatus(): CrTamperResult {
    return cr_tamper_get_tamper_status(featurePointer)
  }

  private fun requestTamperData(): CrTamperResult {
    return cr_tamper_get_tamper_data(featurePointer)
  }

  private fun clearFlaggedStatus(): CrTamperResult {
    return cr_tamper_reset_tag(featurePointer)
  }

  override fun onTamperStatus(tamperStatus: Int) {
    // The raw int from native is mapped to the CrTamperStatus enum before it is wrapped in
    // OnTamperStatus.
    val status = CrTamperStatus.swigToEnum(tamperStatus)
    posSender.sendResponseToPos(OnTamperStatus(status))
  }

  override fun onTamperData(tamperData: ByteArray) {
    // The same array reference goes into OnTamperData.
    posSender.sendResponseToPos(OnTamperData(tamperData))
  }
}
