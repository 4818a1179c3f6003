package com.squareup.print;

import androidx.annotation.VisibleForTesting;

import com.squareup.badbus.BadBusRegistrant;
import com.squareup.settings.server.Features;
import com.squareup.thread.executor.MainThread;
import com.squareup.thread.executor.StoppableSerialExecutor;

import java.util.List;

import shadow.timber.log.Timber;

/**
 * Discoverer of printers. Implementations will discover printers over a given connection type
 */
public abstract class PrinterScout implements BadBusRegistrant {

  private final StoppableSerialExecutor backgroundExecutor;
  private final MainThread mainThread;
  private final Features features;
  /**
   * Read in postResults on the main thread; set through setResultListener.
   */
  private ResultListener resultListener;

  /**
   * One Runnable instance is kept so cancel removes the same object post queued. A new method
   * reference each time would never match.
   */
  private final Runnable scoutInBackground;

  /**
   * Logs only while the PRINTER_DEBUGGING feature is on.
   */
  protected void debug(String template, Object... values) {
    if (features.isEnabled(Features.Feature.PRINTER_DEBUGGING)) {
      Timber.d(template, values);
    }
  }

  protected void verbose(String template, Object... values) {
    if (features.isEnabled(Features.Feature.PRINTER_DEBUGGING)) {
      Timber.v(template, values);
    }
  }

  /**
   * A Listener reports results from the scout
   */
  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  public interface ResultListener {
    void onResult(String scoutName, List<HardwarePrinter> printers);
  }

  protected PrinterScout(StoppableSerialExecutor backgroundExecutor,
      MainThread mainThread, Features features) {
    this.backgroundExecutor = backgroundExecutor;
    this.mainThread = mainThread;
    this.features = features;
    scoutInBackground = this::scoutInBackground;
  }

  /**
   * Begin scanning for printers.
   */
  public abstract void start();

  /**
   * Stop scanning for printers.
   */
  public abstract void stop();

  /**
   * @return the connection type this scout uses to scan for printers
   */
  protected abstract ConnectionType getConnectionType();

  private void scoutInBackground() {
    // Runs on the background executor; postResults hands the list to the main thread.
    postResults(scout());
  }

  /**
   * Scan for printers and return them
   *
   * Runs on the background executor.
   */
  protected abstract List<HardwarePrinter> scout();

  /**
   * Post scouting results for listening.
   */
  protected void postResults(List<HardwarePrinter> results) {
    mainThread.execute(() -> {
      // Null results skip the listener, but onScoutingDone still runs.
      if (results != null && resultListener != null) {
        resultListener.onResult(this.getClass().getSimpleName(), results);
      }
      onScoutingDone();
    });
  }

  /**
   * Called on main thread after scouting completes and results have been posted, if there are any.
   */
  protected void onScoutingDone() {
  }

  /**
   * Any cleanup that needs to be done off main.
   */
  protected void shutdownInBackground() {
  }

  /**
   * Shutdown this scout. Frees any resources, cleanup, etc.
   */
  protected void shutdown() {
    // Queued on the serial executor itself, so tasks already posted and then shutdownInBackground
    // run before the executor stops.
    backgroundExecutor.execute(() -> {
      shutdownInBackground();
      backgroundExecutor.shutdown();
    });
  }

  protected void postScout() {
    // Cancel first so at most one scout is pending; repeated calls collapse into one scan.
    cancelPendingScouting();
    backgroundExecutor.post(scoutInBackground);
  }

  protected void cancelPendingScouting() {
    backgroundExecutor.cancel(scoutInBackground);
  }

  /**
   * Register a result listener.
   */
  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  public void setResultListener(ResultListener listener) {
    this.resultListener = listener;
  }
}
