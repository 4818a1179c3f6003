/*
 * Declares the Dagger bindings for printing. In the logged-in scope it builds single instances of
 * the spooler (with every multibound status listener registered), the hardware printer tracker
 * (backed by a Gson-serialized map in SharedPreferences), and two Star Micronics scouts with their
 * own executors. The Scouts submodule merges those scouts with the Epson scouts into one set. The
 * MainActivity submodule attaches tracker listeners only while the main-activity scope is alive.
 * It also exposes the station-UUID preference and binds PrintSettings to RealPrintSettings.
 */
package com.squareup.print;

import android.app.Application;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.squareup.ForMainActivity;
import com.squareup.analytics.Analytics;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.hardware.usb.UsbManager;
import com.squareup.settings.GsonLocalSetting;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.LoggedInSettings;
import com.squareup.settings.StringSetPreferenceAdapter;
import com.squareup.settings.server.Features;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.Executors;
import com.squareup.thread.executor.MainThread;
import com.squareup.usb.UsbPortMapper;
import com.squareup.util.Clock;
import com.squareup.util.SquareCollections;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.reflect.TypeToken;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

@dagger.Module
public abstract class PrintModule {
  @Provides @SingleIn(LoggedInScope.class) static PrintSpooler providePrintSpooler(
      PayloadRenderer payloadRenderer,
      PrintTargetRouter printTargetRouter,
      HardwarePrinterTracker hardwarePrinterTracker,
      HardwarePrinterExecutor hardwarePrinterExecutor,
      PrintQueueExecutor printQueueExecutor,
      Set<PrintSpooler.PrintJobStatusListener> printJobStatusListeners,
      Analytics analytics, BlockedPrinterLogRunner blockedPrinterLogRunner,
      MainThread mainThread) {
    PrintSpooler printSpooler =
        new PrintSpooler(payloadRenderer, printTargetRouter, hardwarePrinterTracker,
            printQueueExecutor, hardwarePrinterExecutor, analytics, blockedPrinterLogRunner,
            mainThread);
    // Listeners are registered once, when the single spooler is created; a Set gives no ordering
    // among them.
    for (PrintSpooler.PrintJobStatusListener listener : printJobStatusListeners) {
      printSpooler.addPrintJobStatusListener(listener);
    }
    return printSpooler;
  }

  @Provides @SingleIn(LoggedInScope.class) static HardwarePrinterTracker provideHardwarePrinters(
      Gson gson, @LoggedInSettings SharedPreferences preferences, Analytics analytics) {
    // The anonymous TypeToken subclass keeps the generic Map<String, HardwareInfo> type available
    // at runtime, which Gson needs to deserialize values as HardwareInfo rather than as generic
    // maps.
    LocalSetting<Map<String, HardwarePrinter.HardwareInfo>> localSetting = GsonLocalSetting.forType(
        preferences, "hardware-info-cache", gson,
        new TypeToken<Map<String, HardwarePrinter.HardwareInfo>>() {
        }.getType());
    // On first use nothing is stored yet, so an empty map is saved; the tracker is therefore
    // always built over a non-null map.
    if (localSetting.get() == null) {
      localSetting.set(new HashMap<>());
    }
    return new HardwarePrinterTracker(localSetting, analytics);
  }

  @Provides @SingleIn(LoggedInScope.class) static StarMicronicsUsbScout provideStarMicronicsUsbScout(
      Application application, MainThread mainThread, UsbManager usbManager, Features features,
      UsbPortMapper portMapper, StarMicronicsPrinter.Factory starMicronicsFactory) {
    // This scout gets its own executor, separate from the TCP scout's, so USB and TCP scanning run
    // on different threads.
    return new StarMicronicsUsbScout(application,
        Executors.stoppableNamedThreadExecutor("Sq-STAR MICRONICS USB SCOUT", 10, true), mainThread,
        usbManager, features, portMapper, starMicronicsFactory);
  }

  @Provides @SingleIn(LoggedInScope.class) static StarMicronicsTcpScout provideStarMicronicsTcpScout(
      Application application, SocketProvider socketProvider, MainThread mainThread,
      @Main ThreadEnforcer mainThreadEnforcer, Clock clock, Features features, Analytics analytics,
      StarMicronicsPrinter.Factory starMicronicsFactory) {
    return new StarMicronicsTcpScout(application,
        Executors.stoppableNamedThreadExecutor("Sq-STAR MICRONICS TCP SCOUT", 10, true), socketProvider,
        mainThread, mainThreadEnforcer, clock, features, analytics, starMicronicsFactory);
  }

  /**
   * This has no scope, so every injection point receives a new RealSocketProvider.
   */
  @Provides static SocketProvider provideSocketProvider() {
    return new SocketProvider.RealSocketProvider();
  }

  @dagger.Module
  public static abstract class Scouts {
    @Provides static PrinterScoutsProvider providePrinterScoutsProvider(
        StarMicronicsTcpScout starMicronicsTcpScout, StarMicronicsUsbScout starMicronicsUsbScout,
        EpsonPrinterScouts epsonPrinterScouts) {
      // The set is built once per provider call and must be mutable for the addAll below; an Epson
      // scout equal to an existing element is kept only once.
      Set<PrinterScout> scouts = SquareCollections.asSet(
          new PrinterScout[] {starMicronicsTcpScout, starMicronicsUsbScout});
      scouts.addAll(epsonPrinterScouts.getScouts());
      // The lambda returns the same set instance on every call, not a copy.
      return () -> scouts;
    }
  }

  @dagger.Module
  public static abstract class MainActivity {
    /**
     * The tracker lives in the logged-in scope, which outlasts the main activity. Removing the
     * same listeners on scope exit stops the tracker from calling into activity-scoped objects
     * after that scope ends.
     */
    @Provides @IntoSet @ForMainActivity @SingleInMainActivity
    static Scoped scopeHardwarePrinterTrackerListeners(HardwarePrinterTracker hardwarePrinterTracker,
        Set<HardwarePrinterTracker.Listener> hardwarePrinterTrackerListeners) {
      return new Scoped() {
        @Override public void onEnterScope(MortarScope scope) {
          for (HardwarePrinterTracker.Listener listener : hardwarePrinterTrackerListeners) {
            hardwarePrinterTracker.addListener(listener);
          }
        }

        @Override public void onExitScope() {
          for (HardwarePrinterTracker.Listener listener : hardwarePrinterTrackerListeners) {
            hardwarePrinterTracker.removeListener(listener);
          }
        }
      };
    }

    /**
     * Together with the next binding, this adds the HUD toaster and the rename handler to the
     * listener set used above.
     */
    @Binds @IntoSet
    abstract HardwarePrinterTracker.Listener provideHardwarePrinterHudToasterListener(
        HardwarePrinterHudToaster hudToaster);

    @Binds @IntoSet
    abstract HardwarePrinterTracker.Listener provideHardwarePrinterRenameHandlerListener(
        HardwarePrinterRenameHandler hardwarePrinterRenameHandler);
  }

  @Provides @PrinterStationUuids
  static Preference<Set<String>> provideStationUuids(@LoggedInSettings RxSharedPreferences prefs,
      StringSetPreferenceAdapter stringSetPreferenceAdapter) {
    // The default is an empty set when the key has never been written.
    return prefs.getObject("printer-station-uuids", Collections.emptySet(),
        stringSetPreferenceAdapter);
  }

  @Binds abstract PrintSettings providePrintSettings(RealPrintSettings printSettings);
}
