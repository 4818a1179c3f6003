/*
 * Wraps one reader's native firmware update feature. initialize keeps the listener, a
 * CardReaderDispatch.FirmwareUpdateListener, and gets the native handle for the reader's id. After
 * that, update, pauseUpdates and requestManifest pass that handle to native calls. Results come
 * back through the callback methods, which forward them to the listener; the final result code
 * becomes either a success or an error carrying the decoded result. resetFirmwareFeature
 * terminates and frees the handle.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrsFirmwareUpdateResult;
import com.squareup.cardreader.lcr.FirmwareUpdateFeatureNativeInterface;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_firmware_update_feature_t;
import com.squareup.protos.client.tarkin.Asset;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The reader's firmware: its manifest and version, and updates sent to it asset by asset, with
 * progress and outcome going to the listener.
 */
public class FirmwareUpdateFeatureLegacy implements FirmwareUpdateFeature {
  private final Provider<CardReaderPointer> cardReaderPointerProvider;
  private final FirmwareUpdateFeatureNativeInterface firmwareNative;
  private CardReaderDispatch.FirmwareUpdateListener listener;
  private SWIGTYPE_p_cr_firmware_update_feature_t feature;

  @Inject public FirmwareUpdateFeatureLegacy(Provider<CardReaderPointer> cardReaderPointerProvider,
      FirmwareUpdateFeatureNativeInterface firmwareNative) {
    this.cardReaderPointerProvider = cardReaderPointerProvider;
    this.firmwareNative = firmwareNative;
  }

  public void initialize(CardReaderDispatch.FirmwareUpdateListener listener) {
    this.listener = listener;
    feature = firmwareNative.firmware_update_initialize(cardReaderPointerProvider.get().getId(),
        this);
  }

  /**
   * Term comes before free, and the handle is then set to null, so a second call does nothing.
   */
  public void resetFirmwareFeature() {
    if (feature != null) {
      firmwareNative.cr_firmware_update_feature_term(feature);
      firmwareNative.cr_firmware_update_feature_free(feature);
      feature = null;
    }
  }

  /**
   * Each asset is encoded to its protobuf bytes with the Wire adapter and sent in one native call,
   * so callers send the assets one at a time.
   */
  public void update(Asset asset) {
    firmwareNative.firmware_send_data(feature, Asset.ADAPTER.encode(asset));
  }

  public void pauseUpdates() {
    firmwareNative.cr_firmware_update_feature_stop_sending_data(feature);
  }

  public void requestManifest() {
    firmwareNative.cr_firmware_update_feature_get_manifest(feature);
  }

  @Override public void onVersionInfo(FirmwareAssetVersionInfo[] firmwareVersions) {
    listener.onVersionInfo(firmwareVersions);
  }

  /**
   * The library's manifest is never a test one, and its callback carries no comms version (the
   * reader reported that when it connected).
   */
  @Override public void receivedManifest(byte[] manifest, boolean requiredUpdate, int result) {
    // requiredUpdate and result are not passed on to the listener.
    listener.onManifestReceived(manifest, false, null);
  }

  @Override public void updateProgress(int percentComplete) {
    listener.onFirmwareUpdateProgress(percentComplete);
  }

  @Override public void updateComplete(int result) {
    // Only the success value counts as success; every other decoded result goes to
    // onFirmwareUpdateError as it is.
    CrsFirmwareUpdateResult updateResult = CrsFirmwareUpdateResult.swigToEnum(result);
    if (updateResult == CrsFirmwareUpdateResult.CRS_FIRMWARE_UPDATE_RESULT_SUCCESS) {
      listener.onFirmwareUpdateSuccess();
    } else {
      listener.onFirmwareUpdateError(updateResult);
    }
  }

  @Override public void onFirmwareUpdateTmsCountryChanges(String countryCode) {
    listener.onTmsCountryCode(countryCode);
  }
}
