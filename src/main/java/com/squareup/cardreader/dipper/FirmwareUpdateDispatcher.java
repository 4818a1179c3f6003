/*
 * Passes each firmware update event to every registered listener, in the order they were added. It
 * loops over a copy, so listeners may add or remove listeners while being called. Alongside, it
 * tracks reboot state per reader address in two sets: a progress report with rebooting set puts
 * the address into rebooting, and a later completion moves it into rebootAssetCompleted. That mark
 * lasts until the reader's next manifest check or a report that it failed to reconnect. The sets
 * change before listeners are called, so listeners see the updated answer.
 */
package com.squareup.cardreader.dipper;

import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.lcr.CrsFirmwareUpdateResult;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Passes the firmware update events of every reader on to the registered listeners, and remembers
 * the readers whose update ended by rebooting them.
 */
@SingleIn(AppScope.class)
public class FirmwareUpdateDispatcher implements FirmwareUpdateListener {
  /**
   * A LinkedHashSet keeps the order of addition and drops duplicates, so a listener added twice is
   * still called once per event.
   */
  private final Set<FirmwareUpdateListener> listeners = new LinkedHashSet<>();
  /** Addresses of readers reported rebooting during their current update. */
  private final Set<String> rebooting = new HashSet<>();
  /** Addresses of readers whose update completed with a reboot and that have not come back yet. */
  private final Set<String> rebootAssetCompleted = new HashSet<>();

  @Inject public FirmwareUpdateDispatcher() {
  }

  public void addFirmwareUpdateListener(FirmwareUpdateListener listener) {
    listeners.add(listener);
  }

  public void removeFirmwareUpdateListener(FirmwareUpdateListener listener) {
    listeners.remove(listener);
  }

  /**
   * True from a completion that followed a reboot report until onSendFirmwareManifestToServer or
   * onReaderFailedToConnectAfterRebootingFwup arrives for the same address.
   */
  public boolean hasRecentRebootAssetCompleted(CardReaderInfo cardReaderInfo) {
    return rebootAssetCompleted.contains(cardReaderInfo.getAddress());
  }

  /**
   * A snapshot, so a listener that removes itself or another during a callback does not trigger a
   * ConcurrentModificationException in the loop.
   */
  private List<FirmwareUpdateListener> listeners() {
    return new ArrayList<>(listeners);
  }

  @Override public void onSendFirmwareManifestToServer(CardReaderInfo cardReaderInfo) {
    // A new check means the reader is back from any earlier reboot.
    rebootAssetCompleted.remove(cardReaderInfo.getAddress());
    for (FirmwareUpdateListener listener : listeners()) {
      listener.onSendFirmwareManifestToServer(cardReaderInfo);
    }
  }

  @Override public void onFirmwareManifestServerResponseSuccess(CardReaderInfo cardReaderInfo) {
    for (FirmwareUpdateListener listener : listeners()) {
      listener.onFirmwareManifestServerResponseSuccess(cardReaderInfo);
    }
  }

  @Override public void onFirmwareManifestServerResponseFailure(CardReaderInfo cardReaderInfo) {
    for (FirmwareUpdateListener listener : listeners()) {
      listener.onFirmwareManifestServerResponseFailure(cardReaderInfo);
    }
  }

  @Override
  public void onFirmwareUpdateStarted(CardReaderInfo cardReaderInfo, boolean blockingVerification) {
    // A new update starts with no reboot mark left over from an earlier one.
    rebooting.remove(cardReaderInfo.getAddress());
    for (FirmwareUpdateListener listener : listeners()) {
      listener.onFirmwareUpdateStarted(cardReaderInfo, blockingVerification);
    }
  }

  @Override public void onFirmwareUpdateProgress(CardReaderInfo cardReaderInfo,
      boolean blockingVerification, int totalSizeInBytes, int amountOfDataSentInBytes,
      boolean rebooting) {
    // A report without the flag never clears the mark; only start, completion, abort and error
    // clear it.
    if (rebooting) {
      this.rebooting.add(cardReaderInfo.getAddress());
    }
    for (FirmwareUpdateListener listener : listeners()) {
      listener.onFirmwareUpdateProgress(cardReaderInfo, blockingVerification, totalSizeInBytes,
          amountOfDataSentInBytes, rebooting);
    }
  }

  @Override
  public void onFirmwareUpdateComplete(CardReaderInfo cardReaderInfo, boolean blockingFwup) {
    // Marked before the listeners hear of it, so they can ask hasRecentRebootAssetCompleted.
    if (rebooting.remove(cardReaderInfo.getAddress())) {
      // Set.remove returns true only when the address was present, so a completion with no
      // rebooting progress report before it leaves rebootAssetCompleted unchanged.
      rebootAssetCompleted.add(cardReaderInfo.getAddress());
    }
    for (FirmwareUpdateListener listener : listeners()) {
      listener.onFirmwareUpdateComplete(cardReaderInfo, blockingFwup);
    }
  }

  @Override
  public void onFirmwareUpdateAborted(CardReaderInfo cardReaderInfo, boolean blockingFwup) {
    // Abort and error clear the reboot mark without setting rebootAssetCompleted.
    rebooting.remove(cardReaderInfo.getAddress());
    for (FirmwareUpdateListener listener : listeners()) {
      listener.onFirmwareUpdateAborted(cardReaderInfo, blockingFwup);
    }
  }

  @Override public void onFirmwareUpdateError(CardReaderInfo cardReaderInfo,
      boolean blockingVerification, CrsFirmwareUpdateResult firmwareUpdateResult) {
    rebooting.remove(cardReaderInfo.getAddress());
    for (FirmwareUpdateListener listener : listeners()) {
      listener.onFirmwareUpdateError(cardReaderInfo, blockingVerification, firmwareUpdateResult);
    }
  }

  @Override
  public void onReaderFailedToConnectAfterRebootingFwup(CardReaderInfo cardReaderInfo) {
    // Ends the completed-reboot mark, just as a new manifest check does.
    rebootAssetCompleted.remove(cardReaderInfo.getAddress());
    for (FirmwareUpdateListener listener : listeners()) {
      listener.onReaderFailedToConnectAfterRebootingFwup(cardReaderInfo);
    }
  }
}
