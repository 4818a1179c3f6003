package com.squareup.barcodescanners;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.executor.MainThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import shadow.timber.log.Timber;

import static com.squareup.thread.enforcer.AndroidMainThreadEnforcer.checkMainThread;

/**
 * Keeps track of any barcode scanners attached to the device. Scanners can be added and removed
 * at any point in the lifecycle of the host app, so setting up listeners to know when they are
 * added/removed is neccessary.
 */
@SingleIn(AppScope.class)
public class BarcodeScannerTracker {

  /**
   * Characters from one scanner are joined into one barcode until no new character arrives for
   * this many milliseconds. For example, "A", "B" and "C" arriving 30 ms apart are reported once
   * as "ABC", 100 ms after "C".
   */
  public static final int BARCODE_SCANNED_LAST_CHARACTER_DELAY_MS = 100;
  private final MainThread mainThread;
  /**
   * These three lists are read and changed only on the main thread, either behind
   * checkMainThread() or inside mainThread.post(), so they need no locking.
   */
  private final List<BarcodeScannedListener> barcodeScannedListeners;
  private final List<ConnectionListener> connectionListeners;
  /**
   * Holds at most one pending runnable per scanner, carrying the barcode so far. It is concurrent
   * because characters are added from the USB read thread while the runnable removes its entry on
   * the main thread.
   */
  private final Map<BarcodeScanner, BarcodeScannedRunnable> barcodeScannedRunnables;
  private final List<BarcodeScanner> barcodeScanners;

  @Inject public BarcodeScannerTracker(MainThread mainThread) {
    this.mainThread = mainThread;
    this.barcodeScannedListeners = new ArrayList<>();
    this.connectionListeners = new ArrayList<>();
    this.barcodeScannedRunnables = new ConcurrentHashMap<>();
    this.barcodeScanners = new ArrayList<>();
  }

  public void addBarcodeScannedListener(BarcodeScannedListener listener) {
    checkMainThread();
    barcodeScannedListeners.add(listener);
  }

  public void removeBarcodeScannedListener(BarcodeScannedListener listener) {
    checkMainThread();
    barcodeScannedListeners.remove(listener);
  }

  public void addConnectionListener(ConnectionListener listener) {
    checkMainThread();
    connectionListeners.add(listener);
  }

  public void removeConnectionListener(ConnectionListener listener) {
    checkMainThread();
    connectionListeners.remove(listener);
  }

  public List<BarcodeScanner> getAvailableBarcodeScanners() {
    checkMainThread();
    // This is the live list, not a copy, so later connects and disconnects show up in it.
    return barcodeScanners;
  }

  public int getAvailableBarcodeScannerCount() {
    checkMainThread();
    return barcodeScanners.size();
  }

  /**
   * Called from the scanner's read thread, so there is no main-thread check. Each character
   * cancels the pending report and reschedules it with the longer string, which restarts the 100
   * ms wait.
   */
  void characterScannedForBarcodeScanner(BarcodeScanner barcodeScanner, char character) {
    final BarcodeScannedRunnable runnable = barcodeScannedRunnables.get(barcodeScanner);
    String newBarcode;
    if (runnable != null) {
      // Cancel the last scheduled runnable for this barcode scanner.
      mainThread.cancel(runnable);
      // Then append the next character scanned to the previous characters for this same scanner.
      newBarcode = runnable.barcode + character;
    } else {
      // If this is the first character scanned for this barcode scanner, simply create a new
      // string of the character.
      newBarcode = Character.toString(character);
    }

    // Add the runnable which notifies the listeners and removes itself.
    BarcodeScannedRunnable newRunnable = new BarcodeScannedRunnable(barcodeScanner, newBarcode);
    // The map must point at the newest runnable so the next character or a disconnect can cancel
    // it.
    barcodeScannedRunnables.put(barcodeScanner, newRunnable);
    mainThread.executeDelayed(newRunnable, BARCODE_SCANNED_LAST_CHARACTER_DELAY_MS);
  }

  void barcodeScannerConnected(BarcodeScanner barcodeScanner) {
    Timber.d("Barcode scanner connected: %s", barcodeScanner.toString());

    // Connecting the same scanner twice without a disconnect in between throws on the main thread.
    mainThread.post(() -> {
      if (barcodeScanners.contains(barcodeScanner)) {
        throw new IllegalStateException("Unable to connect same barcode scanner twice.");
      }

      barcodeScanners.add(barcodeScanner);
      for (ConnectionListener listener : connectionListeners) {
        listener.barcodeScannerConnected(barcodeScanner);
      }
    });
  }

  void barcodeScannerDisconnected(BarcodeScanner barcodeScanner) {
    Timber.d("Barcode scanner disconnected: %s", barcodeScanner.toString());
    // Drops a partly read barcode so it is not reported after the scanner is gone.
    final BarcodeScannedRunnable runnable = barcodeScannedRunnables.remove(barcodeScanner);
    if (runnable != null) {
      // Cancel any pending runnables if the barcode scanner was disconnected.
      mainThread.cancel(runnable);
    }

    mainThread.post(() -> {
      if (!barcodeScanners.remove(barcodeScanner)) {
        throw new IllegalStateException("Unable to disconnect nonexistent barcode scanner.");
      }

      for (ConnectionListener listener : connectionListeners) {
        listener.barcodeScannerDisconnected(barcodeScanner);
      }
    });
  }

  /**
   * Listeners are always notified on the main thread, whatever thread calls this.
   */
  public void barcodeScanned(String barcode) {
    Timber.d("Barcode scanned: %s", barcode);

    mainThread.post(() -> {
      for (BarcodeScannedListener barcodeScannedListener : barcodeScannedListeners) {
        barcodeScannedListener.barcodeScanned(barcode);
      }
    });
  }

  private class BarcodeScannedRunnable implements Runnable {
    final BarcodeScanner barcodeScanner;
    final String barcode;

    BarcodeScannedRunnable(BarcodeScanner barcodeScanner, String barcode) {
      this.barcodeScanner = barcodeScanner;
      this.barcode = barcode;
    }

    @Override
    public void run() {
      barcodeScanned(barcode);
      // Removed after notifying so the next character starts a new barcode instead of extending
      // this one.
      barcodeScannedRunnables.remove(barcodeScanner);
    }
  }

  public interface BarcodeScannedListener {
    void barcodeScanned(String barcode);
  }

  public interface ConnectionListener {
    void barcodeScannerConnected(BarcodeScanner barcodeScanner);

    void barcodeScannerDisconnected(BarcodeScanner barcodeScanner);
  }
}
