/*
 * Callbacks for one reader's firmware update: the manifest check and the server's answer, the
 * start, progress, an end by completion, abort or error, and a failure to reconnect after a
 * rebooting update. Each call names its reader by CardReaderInfo.
 */
package com.squareup.cardreader.dipper;

import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.lcr.CrsFirmwareUpdateResult;

/** Hears the steps of a reader's firmware update. */
public interface FirmwareUpdateListener {
  void onSendFirmwareManifestToServer(CardReaderInfo cardReaderInfo);

  void onFirmwareManifestServerResponseSuccess(CardReaderInfo cardReaderInfo);

  void onFirmwareManifestServerResponseFailure(CardReaderInfo cardReaderInfo);

  void onFirmwareUpdateStarted(CardReaderInfo cardReaderInfo, boolean blockingVerification);

  /**
   * FirmwareUpdateDispatcher uses the rebooting flag to decide whether a later completion counts
   * as a reboot.
   */
  void onFirmwareUpdateProgress(CardReaderInfo cardReaderInfo, boolean blockingVerification,
      int totalSizeInBytes, int amountOfDataSentInBytes, boolean rebooting);

  void onFirmwareUpdateComplete(CardReaderInfo cardReaderInfo, boolean blockingFwup);

  void onFirmwareUpdateAborted(CardReaderInfo cardReaderInfo, boolean blockingFwup);

  void onFirmwareUpdateError(CardReaderInfo cardReaderInfo, boolean blockingVerification,
      CrsFirmwareUpdateResult firmwareUpdateResult);

  void onReaderFailedToConnectAfterRebootingFwup(CardReaderInfo cardReaderInfo);
}
