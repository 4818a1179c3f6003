package com.squareup.print;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.server.Features;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import shadow.timber.log.Timber;

/**
 * Empowers scouts to detect hardware printers that have recently come online.
 *
 * <p>The printer scout scheduler starts all of the scouts provided for the device.
 *
 * <p>The hardware printer tracker will be updated when a list of discovered printers
 * are discovered from a given scout.
 *
 */
@SingleIn(LoggedInScope.class)
public class PrinterScoutScheduler implements PrinterScout.ResultListener {
  private final HardwarePrinterTracker hardwarePrinterTracker;
  private final List<PrinterScout> scouts;
  /**
   * Latest list per scout name in first-report order. A new report replaces only that scout's
   * list.
   */
  private final LinkedHashMap<String, List<HardwarePrinter>> latestResults;
  private final Features features;

  boolean running;

  @Inject PrinterScoutScheduler(HardwarePrinterTracker hardwarePrinterTracker,
      PrinterScoutsProvider printerScoutsProvider, Features features) {

    this.hardwarePrinterTracker = hardwarePrinterTracker;
    this.features = features;
    // Copied so later changes to the provider's list do not change the scouts run here.
    this.scouts = new ArrayList<>(printerScoutsProvider.availableScouts());
    this.latestResults = new LinkedHashMap<>();

    for (PrinterScout scout : scouts) {
      scout.setResultListener(this);
    }
  }

  /**
   * scoutName is the scout's simple class name, so two scouts of one class share one entry.
   */
  @Override public void onResult(String scoutName, List<HardwarePrinter> printers) {
    AndroidMainThreadEnforcer.checkMainThread();

    // postResults never passes null, but a direct caller gets a failure here instead of a broken
    // merge.
    latestResults.put(scoutName, Preconditions.nonNull(printers, "results"));

    LinkedHashMap<String, HardwarePrinter> available = new LinkedHashMap<>();

    // Merged by printer id in latestResults order, so a later scout's printer replaces an earlier
    // one with the same id. For example, if scouts A then B both report id p1, B's object is kept.
    for (List<HardwarePrinter> list : latestResults.values()) {
      for (HardwarePrinter printer : list) {
        available.put(printer.getId(), printer);
      }
    }

    // The tracker receives the whole set each time, so a printer missing from its scout's latest
    // list drops out.
    hardwarePrinterTracker.setAvailableHardwarePrinters(available);
  }

  /** Must be called on the main thread. */
  public void start() {
    AndroidMainThreadEnforcer.checkMainThread();

    running = true;
    scheduleScouts();
  }

  /** Starts all scouts when the app resumes. */
  public void onAppResume() {
    if (features.isEnabled(Features.Feature.PRINTER_DEBUGGING)) {
      Timber.d("[PrinterScoutScheduler] Starting all scouts due to app resume.");
    }
    this.start();
  }

  /** Must be called on the main thread. */
  public void stop() {
    AndroidMainThreadEnforcer.checkMainThread();

    running = false;
    stopAllScouts();
  }

  /** Stops all scouts when the app pauses. */
  public void onAppPause() {
    if (features.isEnabled(Features.Feature.PRINTER_DEBUGGING)) {
      Timber.d("[PrinterScoutScheduler] Stopping all scouts due to app pause.");
    }
    this.stop();
  }

  /**
   * Stops everything. Shuts down all scouts, and this scheduler.
   *
   * Must be called on the main thread.
   */
  public void shutdown() {
    AndroidMainThreadEnforcer.checkMainThread();

    running = false;
    for (PrinterScout scout : scouts) {
      scout.shutdown();
    }
  }

  /** Restarts all scouts. */
  private void scheduleScouts() {
    // Stopping first makes start restart every scout rather than stack a second run.
    stopAllScouts();

    for (PrinterScout scout : scouts) {
      scout.start();
    }
  }

  private void stopAllScouts() {
    for (PrinterScout scout : scouts) {
      scout.stop();
    }
  }
}
