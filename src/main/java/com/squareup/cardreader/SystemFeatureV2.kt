/*
 * Routes system-feature messages from the POS to the native reader layer and sends feature-flag
 * outcomes back through posSender. An Initialize message must come first, because it creates the
 * native handle that every later native call uses; resetIfInitilized ends that handle. Each
 * SetFeatureFlags message writes its flags one by one, marks them ready to send, and sends the POS
 * exactly one success or failure reply. Of the SystemFeature callbacks, only the firmware version
 * is acted on, and only by logging it.
 */
package com.squareup.cardreader

import com.squareup.cardreader.ReaderMessage.ReaderInput.SystemFeatureMessage
import com.squareup.cardreader.ReaderMessage.ReaderInput.SystemFeatureMessage.Initialize
import com.squareup.cardreader.ReaderMessage.ReaderInput.SystemFeatureMessage.RequestSystemInfo
import com.squareup.cardreader.ReaderMessage.ReaderInput.SystemFeatureMessage.SetFeatureFlags
import com.squareup.cardreader.ReaderMessage.ReaderOutput
import com.squareup.cardreader.ReaderMessage.ReaderOutput.SystemFeatureOutput.FeatureFlagsFailed
import com.squareup.cardreader.ReaderMessage.ReaderOutput.SystemFeatureOutput.FeatureFlagsSuccess
import com.squareup.cardreader.lcr.CrSystemResult
import com.squareup.cardreader.lcr.CrSystemResult.CR_SYSTEM_RESULT_SUCCESS
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_system_t
import com.squareup.cardreader.lcr.SystemFeatureNative.cr_system_free
import com.squareup.cardreader.lcr.SystemFeatureNative.cr_system_mark_feature_flags_ready_to_send
import com.squareup.cardreader.lcr.SystemFeatureNative.cr_system_read_system_info
import com.squareup.cardreader.lcr.SystemFeatureNative.cr_system_term
import com.squareup.cardreader.lcr.SystemFeatureNative.system_initialize
import com.squareup.cardreader.lcr.SystemFeatureNative.system_set_reader_feature_flag
import shadow.timber.log.Timber

/*
  Sends messages to the POS and listens to messages from the POS.
 */
class SystemFeatureV2(
    private val posSender: SendsToPos<ReaderOutput.SystemFeatureOutput>,
    private val cardreaderProvider: CardreaderPointerProvider
) : CanReset,
    SystemFeature {

  /**
   * Native system handle. Only initialize sets it, so a SetFeatureFlags message handled before
   * Initialize throws UninitializedPropertyAccessException.
   */
  private lateinit var featurePointer: SWIGTYPE_p_cr_system_t

  fun handleMessage(message: SystemFeatureMessage) {
    when (message) {
      is Initialize -> initialize()
      is SetFeatureFlags -> setReaderFeatureFlags(message.featureFlags)
      is RequestSystemInfo -> TODO()
    }
  }

  private fun initialize() {
    // Passes this object to the native layer along with the cardreader pointer.
    featurePointer = system_initialize(cardreaderProvider.cardreaderPointer(), this)
  }

  override fun resetIfInitilized() {
    when {
      // The guard stops reset from throwing when no Initialize message was ever handled. term is
      // called before free on the same handle.
      this::featurePointer.isInitialized -> {
        cr_system_term(featurePointer)
        cr_system_free(featurePointer)
      }
    }
  }

  private fun setReaderFeatureFlags(flags: List<ReaderFeatureFlag>) {
    flags.forEach {
      // The boolean value goes to native as a short, 1 for true and 0 for false. The loop stops at
      // the first rejected flag: for flags [A, B, C] where B fails, A stays set, C is never sent,
      // the ready mark is skipped, and one FeatureFlagsFailed carrying B's result reaches the POS.
      // An empty list goes straight to the ready mark.
      val result = system_set_reader_feature_flag(
          featurePointer,
          it.name,
          (if (it.value) 1 else 0).toShort()
      )
      if (result != CR_SYSTEM_RESULT_SUCCESS) {
        posSender.sendResponseToPos(FeatureFlagsFailed(result))
        return
      }
    }

    val result = cr_system_mark_feature_flags_ready_to_send(featurePointer)
    if (result != CR_SYSTEM_RESULT_SUCCESS) {
      posSender.sendResponseToPos(FeatureFlagsFailed(result))
      return
    }

    posSender.sendResponseToPos(FeatureFlagsSuccess)
  }

  private fun markFeatureFlagsReadyToSend(systemFeature: SWIGTYPE_p_cr_system_t): CrSystemResult {
    return cr_system_mark_feature_flags_ready_to_send(systemFeature)
  }

  private fun requestSystemInfo(systemFeature: SWIGTYPE_p_cr_system_t): CrSystemResult {
    return cr_system_read_system_info(systemFeature)
  }

  override fun onHardwareSerialNumberReceived(hardwareSerialNumber: String) {
    // Not implemented
  }

  override fun onFirmwareVersionReceived(firmwareVersion: String) {
    Timber.d("Firmware version: %s", firmwareVersion)
  }

  override fun onReaderErrorReceived(readerErrorInt: Int) {
    // Not implemented
  }

  override fun onCapabilitiesReceived(
    capabilitiesSupported: Boolean,
    capabilityBytes: ByteArray
  ) {
    // Not implemented
  }

  override fun onChargeCycleCountReceived(chargeCycleCount: Int) {
    // Not implemented
  }
}
