package com.squareup.print;

import android.content.SharedPreferences;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.GsonLocalSettingFactory;
import com.squareup.settings.LoggedInSettings;
import com.squareup.thread.executor.MainThread;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.Multibinds;

import java.util.Set;

import shadow.com.google.gson.Gson;

/**
 * Printing bindings of the logged-in scope: the stored job queue and its executor, the printer
 * stations, the payload renderer; {@link Prod} adds the release build's.
 */
@dagger.Module
public abstract class RegisterPrintModule {
  @Binds abstract PrintJobQueue bindPrintJobQueue(SqlitePrintJobQueue queue);

  @Binds abstract PrintQueueExecutor bindPrintQueueExecutor(FileThreadPrintQueueExecutor executor);

  @Binds @SingleIn(LoggedInScope.class)
  abstract PrinterStations bindPrinterStations(RealPrinterStations printerStations);

  @Binds abstract PrinterStationFactory bindPrinterStationFactory(
      RealPrinterStationFactory factory);

  @Binds abstract PayloadRenderer bindPayloadRenderer(RealPayloadRenderer renderer);

  /** The spooler's listeners; none are contributed in this app. */
  @Multibinds abstract Set<PrintSpooler.PrintJobStatusListener> printJobStatusListeners();

  @Provides @SingleIn(LoggedInScope.class)
  static BlockedPrinterLogRunner provideBlockedPrinterLogRunner(MainThread mainThread) {
    return new RealBlockedPrinterLogRunner(mainThread);
  }

  /** Printer station configurations are stored in the logged-in preferences. */
  @Provides static GsonLocalSettingFactory<PrinterStationConfiguration> providePrinterStationSettings(
      @LoggedInSettings SharedPreferences preferences, Gson gson) {
    return new GsonLocalSettingFactory<>(preferences, gson, PrinterStationConfiguration.class);
  }

  @dagger.Module
  public abstract static class Prod {
  }
}
