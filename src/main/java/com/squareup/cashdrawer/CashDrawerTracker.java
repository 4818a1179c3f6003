/*
 * Combines one USB drawer with drawers attached to receipt printers. The USB drawer's listener is
 * wired in the constructor and turns its availability callbacks into tracker events. Printer
 * drawers are worked out on each call from enabled receipt stations whose selected printer the
 * printer tracker knows. openAllCashDrawers collects printers on the main thread, then opens
 * everything on the background executor and posts an opened event. Every listener notification is
 * posted through mainThread.
 */
package com.squareup.cashdrawer;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.print.HardwarePrinter;
import com.squareup.print.HardwarePrinterTracker;
import com.squareup.print.PrintSpooler;
import com.squareup.print.PrinterStation;
import com.squareup.print.PrinterStations;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Tracks connected CashDrawers, notifies Listeners of drawer
 * connect/disconnect/open events, and initiates opening the cash drawers.
 */
@SingleIn(LoggedInScope.class) public class CashDrawerTracker {
  private final ApgVasarioCashDrawer apgVasarioCashDrawer;
  private final HardwarePrinterTracker hardwarePrinterTracker;
  private final PrintSpooler cashDrawerSpooler;
  private final PrinterStations printerStations;
  private final Executor backgroundThreadExecutor;
  private final ThreadEnforcer mainThreadEnforcer;
  private final MainThread mainThread;

  /**
   * A plain list: adding a listener twice makes it hear each event twice, and remove drops one
   * occurrence.
   */
  private final List<Listener> listeners;
  private final CashDrawer.Listener apgVasarioCashDrawerListener;

  @Inject public CashDrawerTracker(ApgVasarioCashDrawer apgVasarioCashDrawer,
      PrintSpooler cashDrawerSpooler, HardwarePrinterTracker hardwarePrinterTracker,
      PrinterStations printerStations, @CashDrawerExecutor Executor backgroundThreadExecutor,
      @Main ThreadEnforcer mainThreadEnforcer, MainThread mainThread) {
    this.apgVasarioCashDrawer = apgVasarioCashDrawer;
    this.hardwarePrinterTracker = hardwarePrinterTracker;
    this.cashDrawerSpooler = cashDrawerSpooler;
    this.printerStations = printerStations;
    this.backgroundThreadExecutor = backgroundThreadExecutor;
    this.mainThreadEnforcer = mainThreadEnforcer;
    this.mainThread = mainThread;

    this.listeners = new ArrayList<>();

    apgVasarioCashDrawerListener = new CashDrawer.Listener() {
      @Override public void drawerAvailable() {
        notifyListenersForCashDrawerConnected(apgVasarioCashDrawer);
      }

      @Override public void drawerUnavailable(CashDrawer.DisconnectReason reason) {
        notifyListenersForCashDrawerDisconnected(apgVasarioCashDrawer, reason);
      }
    };
    // The drawer holds one listener, so this replaces any set earlier.
    apgVasarioCashDrawer.setListener(apgVasarioCashDrawerListener);
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  /**
   * @return a list of available CashDrawers. The list is never null.
   * Only USB cash drawers are ever included.
   */
  public List<CashDrawer> getAvailableCashDrawers() {
    // hasAvailableCashDrawers counts only USB drawers, so printer drawers never show up here even
    // when connected.
    if (!hasAvailableCashDrawers()) return Collections.emptyList();

    List<CashDrawer> availableCashDrawers = new ArrayList<>();
    if (apgVasarioCashDrawer.isAvailable()) {
      availableCashDrawers.add(apgVasarioCashDrawer);
    }
    return availableCashDrawers;
  }

  public int getAvailableUsbCashDrawerCount() {
    // Always 0 or 1, since only one USB drawer is tracked.
    return apgVasarioCashDrawer.isAvailable() ? 1 : 0;
  }

  public int getAvailablePrinterCashDrawerCount() {
    // Goes through the main-thread confinement check, so this and mayHaveAvailableCashDrawers must
    // be called on the main thread.
    return getHardwarePrintersWithCashDrawers().size();
  }

  public boolean hasAvailableCashDrawers() {
    return getAvailableUsbCashDrawerCount() > 0;
  }

  /**
   * @return true if there are available USB cash drawers, or if any enabled
   * receipt print station has a known hardware printer selected.
   */
  public boolean mayHaveAvailableCashDrawers() {
    // Short-circuits: printer stations are only walked when no USB drawer is available.
    return hasAvailableCashDrawers() || getAvailablePrinterCashDrawerCount() > 0;
  }

  public void openAllCashDrawers() {
    // Collected here, before dispatch, because the lookup is main-thread confined and cannot run
    // inside the background task.
    final Collection<HardwarePrinter> hardwarePrintersWithCashDrawers =
        getHardwarePrintersWithCashDrawers();

    backgroundThreadExecutor.execute(() -> {
      if (apgVasarioCashDrawer.isAvailable()) {
        apgVasarioCashDrawer.openDrawer();
      }
      // The spooler is only called when at least one printer was found.
      if (hardwarePrintersWithCashDrawers.size() > 0) {
        cashDrawerSpooler.enqueuePriorityOpenCashDrawersFor(hardwarePrintersWithCashDrawers);
      }
      // Posted even when nothing was opened, e.g. with no USB drawer and no printers.
      notifyListenersForCashDrawersOpened();
    });
  }

  private Collection<HardwarePrinter> getHardwarePrintersWithCashDrawers() {
    mainThreadEnforcer.confine();

    ArrayList<HardwarePrinter> hardwarePrinters = new ArrayList<>();
    for (PrinterStation station : printerStations.getEnabledStationsFor(
        PrinterStation.Role.RECEIPTS)) {
      addHardwarePrinterIfConnected(hardwarePrinters, station);
    }
    return hardwarePrinters;
  }

  private void addHardwarePrinterIfConnected(Collection<HardwarePrinter> printers,
      PrinterStation station) {
    // Stations without a selected printer are skipped before any lookup.
    if (!station.hasHardwarePrinterSelected()) return;

    String selectedId = station.getSelectedHardwarePrinterId();
    HardwarePrinter printer = hardwarePrinterTracker.getHardwarePrinter(selectedId);
    // An id the printer tracker does not know, a null lookup, is skipped rather than added.
    if (printer != null) {
      printers.add(printer);
    }
  }

  private void notifyListenersForCashDrawerConnected(final CashDrawer cashDrawer) {
    // USB callbacks come from the discoverer; posting moves every listener call onto the main
    // thread.
    mainThread.execute(() -> {
      for (Listener listener : listeners) {
        listener.cashDrawerConnected(cashDrawer);
      }
    });
  }

  private void notifyListenersForCashDrawerDisconnected(final CashDrawer cashDrawer,
      final CashDrawer.DisconnectReason reason) {
    mainThread.execute(() -> {
      for (Listener listener : listeners) {
        listener.cashDrawerDisconnected(cashDrawer, reason);
      }
    });
  }

  private void notifyListenersForCashDrawersOpened() {
    mainThread.execute(() -> {
      for (Listener listener : listeners) {
        listener.cashDrawersOpened();
      }
    });
  }

  /**
   * Callbacks posted to the main thread by the tracker for connects, disconnects and openings.
   */
  public interface Listener {
    void cashDrawerConnected(CashDrawer cashDrawer);

    void cashDrawerDisconnected(CashDrawer cashDrawer, CashDrawer.DisconnectReason reason);

    void cashDrawersOpened();
  }
}
