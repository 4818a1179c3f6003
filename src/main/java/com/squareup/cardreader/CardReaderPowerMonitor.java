package com.squareup.cardreader;

import androidx.annotation.VisibleForTesting;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Clock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.timber.log.Timber;

/**
 * Requests power status from smart readers at most once every 15 minutes per reader, and polls
 * audio readers every 15 minutes.
 */
@SingleIn(LoggedInScope.class)
public class CardReaderPowerMonitor implements CardReaderHub.CardReaderAttachListener, Scoped {
  /**
   * 15 minutes is 900,000 ms, equal to MIN_POWER_REQUEST_INTERVAL_MS. A poll fired after this
   * delay is therefore not refused as too recent.
   */
  private static long POLLING_INTERVAL = TimeUnit.MINUTES.toMillis(15);
  private final MainThread mainThread;
  private final CardReaderHub cardReaderHub;
  private final Map<CardReaderId, PowerRequester> powerRequesters;
  private final Clock clock;

  @Inject CardReaderPowerMonitor(MainThread mainThread, CardReaderHub cardReaderHub, Clock clock) {
    this.mainThread = mainThread;
    this.cardReaderHub = cardReaderHub;
    this.clock = clock;
    powerRequesters = new LinkedHashMap<>();
  }

  /** Requests power status for all connected card readers. */
  public void requestPowerStatusForAllReaders() {
    for (CardReader cardReader : cardReaderHub.getCardReaders()) {
      requestPowerStatus(cardReader.getId());
    }
  }

  /**
   * Requests power status for a particular card reader, and resets the polling loop.
   *
   * <p>Returns true if power status was requested; false if the reader can't report it, is not
   * tracked, or power status was requested too recently.
   */
  public boolean requestPowerStatus(CardReaderId cardReaderId) {
    CardReader cardReader = cardReaderHub.getCardReader(cardReaderId);
    // A reader that is not smart, or is no longer in the hub, is dropped from tracking.
    if (!readerCanRequestPowerStatus(cardReader)) {
      Timber.d("Stopping power status polling for CardReader %s. Smart payments not supported.",
          cardReaderId);
      powerRequesters.remove(cardReaderId);
      return false;
    }

    PowerRequester runnable = powerRequesters.get(cardReaderId);
    if (runnable == null) {
      // onCardReaderAdded hasn't been called for this reader yet, so do nothing
      return false;
    }
    // Cancelling first makes a manual request restart the countdown rather than leave a second
    // poll pending.
    mainThread.cancel(runnable);
    boolean result = runnable.requestCardReaderPowerStatus();
    // This runs even when the request was refused as too recent, so an audio reader's polling loop
    // continues.
    scheduleNextUpdate(runnable);
    return result;
  }

  /**
   * Registers first, then replays readers already in the hub, so readers attached before entering
   * the scope are tracked too.
   */
  @Override public void onEnterScope(MortarScope scope) {
    cardReaderHub.addCardReaderAttachListener(this);
    for (CardReader cardReader : cardReaderHub.getCardReaders()) {
      onCardReaderAdded(cardReader);
    }
  }

  @Override public void onExitScope() {
    cardReaderHub.removeCardReaderAttachListener(this);
    for (PowerRequester runnable : powerRequesters.values()) {
      mainThread.cancel(runnable);
    }
  }

  //------------------------------------------------------------------------
  // CardReaderAttachListener implementation

  @Override public void onCardReaderAdded(CardReader cardReader) {
    PowerRequester runnable = new PowerRequester(cardReader);
    powerRequesters.put(cardReader.getId(), runnable);
    scheduleNextUpdate(runnable);
  }

  @Override public void onCardReaderRemoved(CardReader cardReader) {
    mainThread.cancel(powerRequesters.get(cardReader.getId()));
    powerRequesters.remove(cardReader.getId());
  }

  /** Provide a class to request reader power status after the requisite interval. */
  class PowerRequester implements Runnable {
    /**
     * Requests closer together than 15 minutes (900,000 ms) are refused.
     */
    private static final long MIN_POWER_REQUEST_INTERVAL_MS = 900000L;

    private final CardReader cardReader;
    /**
     * This flag is needed because elapsed realtime can be under 900,000 ms soon after boot. At
     * 60,000 ms, 60,000 − 0 < 900,000, so a zero timestamp alone would block the first request.
     */
    private boolean haveRequestedPowerOnce;
    private long lastPowerRequestTime;

    PowerRequester(CardReader cardReader) {
      this.cardReader = cardReader;
      // Initially 0 (which represents “never”), will be updated when power status is requested.
      this.lastPowerRequestTime = 0;
    }

    /**
     * Goes through the outer requestPowerStatus so the smart-reader check runs and the next poll
     * is scheduled.
     */
    @Override public void run() {
      requestPowerStatus(cardReader.getId());
    }

    boolean requestCardReaderPowerStatus() {
      if (haveRequestedPowerOnce
          && clock.getElapsedRealtime() - lastPowerRequestTime < MIN_POWER_REQUEST_INTERVAL_MS) {
        // We have recently asked the reader for its power, there's no point to do it again too
        // soon.
        return false;
      }

      Timber.d("Requesting power status");
      cardReader.requestPowerStatus();
      haveRequestedPowerOnce = true;
      lastPowerRequestTime = clock.getElapsedRealtime();
      return true;
    }

    @VisibleForTesting
    public CardReaderId getCardReaderId() {
      return cardReader.getId();
    }
  }

  private void scheduleNextUpdate(PowerRequester runnable) {
    CardReader cardReader = runnable.cardReader;
    // Only audio readers are polled periodically.
    if (cardReader.getCardReaderInfo().isAudio()) {
      this.mainThread.executeDelayed(runnable, POLLING_INTERVAL);
    }
  }

  private boolean readerCanRequestPowerStatus(CardReader cardReader) {
    return cardReader != null && cardReader.getCardReaderInfo().isSmartReader();
  }
}
