/*
 * Dagger factory for CashDrawerTracker. get() pulls one value from each of the seven providers and
 * passes them to newInstance, which calls the constructor. That constructor at once registers the
 * tracker as the USB drawer's listener. create only stores the providers, so nothing is built or
 * wired until get() runs.
 */
package com.squareup.cashdrawer;

import com.squareup.print.HardwarePrinterTracker;
import com.squareup.print.PrintSpooler;
import com.squareup.print.PrinterStations;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class CashDrawerTracker_Factory implements Factory<CashDrawerTracker> {
  private final Provider<ApgVasarioCashDrawer> apgVasarioCashDrawerProvider;
  private final Provider<PrintSpooler> cashDrawerSpoolerProvider;
  private final Provider<HardwarePrinterTracker> hardwarePrinterTrackerProvider;
  private final Provider<PrinterStations> printerStationsProvider;
  /**
   * Typed only as Executor here; which executor it yields is decided by whoever passes the
   * provider to create.
   */
  private final Provider<Executor> backgroundThreadExecutorProvider;
  /**
   * Likewise unqualified here, though the constructor expects the main-thread enforcer.
   */
  private final Provider<ThreadEnforcer> mainThreadEnforcerProvider;
  private final Provider<MainThread> mainThreadProvider;

  public CashDrawerTracker_Factory(Provider<ApgVasarioCashDrawer> apgVasarioCashDrawerProvider,
      Provider<PrintSpooler> cashDrawerSpoolerProvider,
      Provider<HardwarePrinterTracker> hardwarePrinterTrackerProvider,
      Provider<PrinterStations> printerStationsProvider,
      Provider<Executor> backgroundThreadExecutorProvider,
      Provider<ThreadEnforcer> mainThreadEnforcerProvider,
      Provider<MainThread> mainThreadProvider) {
    this.apgVasarioCashDrawerProvider = apgVasarioCashDrawerProvider;
    this.cashDrawerSpoolerProvider = cashDrawerSpoolerProvider;
    this.hardwarePrinterTrackerProvider = hardwarePrinterTrackerProvider;
    this.printerStationsProvider = printerStationsProvider;
    this.backgroundThreadExecutorProvider = backgroundThreadExecutorProvider;
    this.mainThreadEnforcerProvider = mainThreadEnforcerProvider;
    this.mainThreadProvider = mainThreadProvider;
  }

  /**
   * Provider order follows the constructor: drawer, spooler, printer tracker, stations, executor,
   * enforcer, main thread. Spooler and printer tracker are not in field order.
   */
  @Override public CashDrawerTracker get() {
    return newInstance(apgVasarioCashDrawerProvider.get(), cashDrawerSpoolerProvider.get(),
        hardwarePrinterTrackerProvider.get(), printerStationsProvider.get(),
        backgroundThreadExecutorProvider.get(), mainThreadEnforcerProvider.get(),
        mainThreadProvider.get());
  }

  /**
   * Only wraps the providers; every call returns a new factory.
   */
  public static CashDrawerTracker_Factory create(
      Provider<ApgVasarioCashDrawer> apgVasarioCashDrawerProvider,
      Provider<PrintSpooler> cashDrawerSpoolerProvider,
      Provider<HardwarePrinterTracker> hardwarePrinterTrackerProvider,
      Provider<PrinterStations> printerStationsProvider,
      Provider<Executor> backgroundThreadExecutorProvider,
      Provider<ThreadEnforcer> mainThreadEnforcerProvider,
      Provider<MainThread> mainThreadProvider) {
    return new CashDrawerTracker_Factory(apgVasarioCashDrawerProvider, cashDrawerSpoolerProvider,
        hardwarePrinterTrackerProvider, printerStationsProvider, backgroundThreadExecutorProvider,
        mainThreadEnforcerProvider, mainThreadProvider);
  }

  /**
   * Builds the tracker directly, and the constructor's listener wiring runs each time this is
   * called.
   */
  public static CashDrawerTracker newInstance(ApgVasarioCashDrawer apgVasarioCashDrawer,
      PrintSpooler cashDrawerSpooler, HardwarePrinterTracker hardwarePrinterTracker,
      PrinterStations printerStations, Executor backgroundThreadExecutor,
      ThreadEnforcer mainThreadEnforcer, MainThread mainThread) {
    return new CashDrawerTracker(apgVasarioCashDrawer, cashDrawerSpooler, hardwarePrinterTracker,
        printerStations, backgroundThreadExecutor, mainThreadEnforcer, mainThread);
  }
}
