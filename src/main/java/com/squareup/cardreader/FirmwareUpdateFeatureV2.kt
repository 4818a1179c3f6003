/*
 * Drives firmware updates on the reader through a native feature handle and reports outcomes back
 * to the POS. handleMessage turns POS requests into native calls, and Initialize must come first,
 * since it creates the handle that manifest requests, data sends and pauses all use. Native code
 * calls back into this object, registered at initialize, and each callback is repackaged as a
 * FirmwareUpdateFeatureOutput and sent through posSender. Reset terminates and frees the handle
 * only if it was created.
 */
package com.squareup.cardreader

import com.squareup.cardreader.ReaderMessage.ReaderInput.FirmwareUpdateFeatureMessage
import com.squareup.cardreader.ReaderMessage.ReaderOutput.FirmwareUpdateFeatureOutput
import com.squareup.cardreader.ReaderMessage.ReaderOutput.FirmwareUpdateFeatureOutput.OnFirmwareUpdateTmsCountryChanges
import com.squareup.cardreader.ReaderMessage.ReaderOutput.FirmwareUpdateFeatureOutput.OnVersionInfo
import com.squareup.cardreader.ReaderMessage.ReaderOutput.FirmwareUpdateFeatureOutput.ReceivedManifest
import com.squareup.cardreader.ReaderMessage.ReaderOutput.FirmwareUpdateFeatureOutput.UpdateComplete
import com.squareup.cardreader.ReaderMessage.ReaderOutput.FirmwareUpdateFeatureOutput.UpdateProgress
import com.squareup.cardreader.lcr.CrFirmwareFeatureResult
import com.squareup.cardreader.lcr.FirmwareUpdateFeatureNative
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_firmware_update_feature_t

class FirmwareUpdateFeatureV2(
  private val posSender: SendsToPos<FirmwareUpdateFeatureOutput>,
  private val cardreaderProvider: CardreaderPointerProvider,
) : CanReset, FirmwareUpdateFeature {

  /**
   * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException, so
   * RequestManifest, Update or PauseUpdates sent before Initialize fail.
   */
  lateinit var featurePointer: SWIGTYPE_p_cr_firmware_update_feature_t

  override fun resetIfInitilized() {
    if (::featurePointer.isInitialized) {
      FirmwareUpdateFeatureNative.cr_firmware_update_feature_term(featurePointer)
      FirmwareUpdateFeatureNative.cr_firmware_update_feature_free(featurePointer)
    }
  }

  fun handleMessage(message: FirmwareUpdateFeatureMessage) {
    // Parameterless messages are matched by equality and Update by type because it carries data;
    // any other message is ignored.
    if (message == FirmwareUpdateFeatureMessage.Initialize) {
      initialize()
    } else if (message == FirmwareUpdateFeatureMessage.RequestManifest) {
      requestManifest()
    } else if (message is FirmwareUpdateFeatureMessage.Update) {
      update(message.header, message.encryptedData, message.blockIndexTableBytes)
    } else if (message == FirmwareUpdateFeatureMessage.PauseUpdates) {
      pauseUpdates()
    }
  }

  private fun initialize() {
    featurePointer =
        FirmwareUpdateFeatureNative.firmware_update_initialize(cardreaderProvider.cardreaderPointer(), this)
  }

  /**
   * Native results from this call and the ones below are returned, but handleMessage drops them.
   */
  private fun requestManifest(): CrFirmwareFeatureResult =
      FirmwareUpdateFeatureNative.cr_firmware_update_feature_get_manifest(featurePointer)

  /**
   * Passes the header, encrypted payload and block index table to native code unchanged.
   */
  private fun update(
    header: ByteArray,
    encrypted: ByteArray,
    blockTable: ByteArray
  ): CrFirmwareFeatureResult =
      FirmwareUpdateFeatureNative.firmware_send_data(featurePointer, header, encrypted, blockTable)

  private fun pauseUpdates(): CrFirmwareFeatureResult =
      FirmwareUpdateFeatureNative.cr_firmware_update_feature_stop_sending_data(featurePointer)

  override fun onVersionInfo(firmwareVersions: Array<FirmwareAssetVersionInfo>) {
    posSender.sendResponseToPos(OnVersionInfo(firmwareVersions))
  }

  override fun receivedManifest(
    manifest: ByteArray,
    requiredUpdate: Boolean,
    result: Int
  ) {
    posSender.sendResponseToPos(
        ReceivedManifest(manifest, requiredUpdate, result)
    )
  }

  override fun updateProgress(percentComplete: Int) {
    posSender.sendResponseToPos(UpdateProgress(percentComplete))
  }

  override fun updateComplete(result: Int) {
    posSender.sendResponseToPos(UpdateComplete(result))
  }

  override fun onFirmwareUpdateTmsCountryChanges(countryCode: String) {
    posSender.sendResponseToPos(OnFirmwareUpdateTmsCountryChanges(countryCode))
  }
}
