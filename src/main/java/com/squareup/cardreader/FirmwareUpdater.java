/*
 * Keeps one reader's CardReaderInfo in step with its firmware update through the dispatch listener
 * that getInternalListener hands out. Progress callbacks set the in-progress flag, and success and
 * error clear it. When the reader reports a country code, the system info is rewritten and the
 * status listener from CardReaderListeners is told. The manifest and version info callbacks do
 * nothing here.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrsFirmwareUpdateResult;
import com.squareup.protos.client.tarkin.AssetUpdateRequest;
import com.squareup.thread.executor.MainThread;

import javax.inject.Provider;

/**
 * Updates one reader's firmware. Its internal listener hears the reader's dispatch and keeps the
 * reader's info up to date: whether an update runs, and the country code the reader reports.
 */
public class FirmwareUpdater {
  /** Hears one reader's firmware update; the app sets it on {@link CardReaderListeners}. */
  public interface Listener {
  }

  private final CardReaderListeners cardReaderListeners;
  private final Provider<CardReaderDispatch> cardReaderDispatch;
  private final Provider<CardReader> cardReader;
  private final CardReaderInfo cardReaderInfo;
  private final MainThread mainThread;

  public FirmwareUpdater(CardReaderListeners cardReaderListeners,
      Provider<CardReaderDispatch> cardReaderDispatch, Provider<CardReader> cardReader,
      CardReaderInfo cardReaderInfo, MainThread mainThread) {
    this.cardReaderListeners = cardReaderListeners;
    this.cardReaderDispatch = cardReaderDispatch;
    this.cardReader = cardReader;
    this.cardReaderInfo = cardReaderInfo;
    this.mainThread = mainThread;
  }

  public CardReaderDispatch.FirmwareUpdateListener getInternalListener() {
    return internalListener;
  }

  /**
   * This listener is built by a field initializer, which runs before the constructor body, but its
   * methods read cardReaderInfo only when they are called, by which time the constructor has set
   * it.
   */
  private final CardReaderDispatch.FirmwareUpdateListener internalListener =
      new CardReaderDispatch.FirmwareUpdateListener() {
        @Override public void onManifestReceived(byte[] manifest, boolean isTest,
            AssetUpdateRequest.CommsProtocolVersion commsVersion) {
        }

        @Override public void onFirmwareUpdateProgress(int progress) {
          // Progress marks an update as running and keeps whatever blocking flag is already set.
          cardReaderInfo.setFirmwareUpdateInProgress(true, cardReaderInfo.isFirmwareUpdateBlocking());
        }

        @Override public void onFirmwareUpdateSuccess() {
          // Success and error both end the update and clear the blocking flag.
          cardReaderInfo.setFirmwareUpdateInProgress(false, false);
        }

        @Override public void onFirmwareUpdateError(CrsFirmwareUpdateResult result) {
          cardReaderInfo.setFirmwareUpdateInProgress(false, false);
        }

        @Override public void onVersionInfo(FirmwareAssetVersionInfo[] firmwareAssetVersionInfos) {
        }

        @Override public void onTmsCountryCode(String countryCode) {
          // The firmware version and serial are written back as they are; the flag is true only
          // for a non-null, non-empty code, so "US" gives true, and "" or null gives false.
          cardReaderInfo.setSystemInfo(cardReaderInfo.getFirmwareVersion(),
              cardReaderInfo.getHardwareSerialNumber(), countryCode != null && !countryCode.isEmpty());
          // This runs after the info is updated, so the status listener sees the new flag.
          cardReaderListeners.getCardReaderStatusListener().onTmsCountryCode(cardReaderInfo);
        }
      };
}
