/*
 * Assembles the release variant: it includes the release service, logging, experiment and HTTP
 * modules together with CommonAppModule.Real, and fills in the app-scoped pieces those modules
 * depend on. Picasso is built from CommonAppModule's app-scoped memory cache and Thumbor
 * transformer, and the focused-activity scanner here is the fallback CommonAppModule's
 * view-hierarchy provider uses. It also supplies a real NFC shim, a background job notification
 * manager that does nothing, and bindings for swipe logging, BLE auto-connect and the file-thread
 * Executor.
 */
package com.squareup;

import android.app.Application;

import com.squareup.account.AccountModule;
import com.squareup.api.ServicesReleaseModule;
import com.squareup.api.multipassauth.MultipassServiceReleaseModule;
import com.squareup.backgroundjob.notification.BackgroundJobNotificationManager;
import com.squareup.backgroundjob.notification.NoOpBackgroundJobNotificationManager;
import com.squareup.cardreader.SecureSessionModule;
import com.squareup.cardreader.ble.BleAutoConnector;
import com.squareup.cardreader.ble.RealBleAutoConnector;
import com.squareup.cardreader.dipper.FirmwareUpdateModule;
import com.squareup.cogs.CogsServiceReleaseModule;
import com.squareup.communications.CommunicationsReleaseModule;
import com.squareup.customreport.data.service.CustomReportServiceReleaseModule;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.debitcard.LinkDebitCardServiceReleaseModule;
import com.squareup.depositschedule.DepositScheduleServiceReleaseModule;
import com.squareup.experiments.ExperimentsModule;
import com.squareup.http.HttpReleaseModule;
import com.squareup.instantdeposit.InstantDepositsServiceReleaseModule;
import com.squareup.log.LogModule;
import com.squareup.logging.SwipeEventLogger;
import com.squareup.merchantprofile.MerchantProfileServiceReleaseModule;
import com.squareup.ms.ReleaseMinesweeperModule;
import com.squareup.onlinestore.restrictions.OnlineStoreRestrictionsReleaseModule;
import com.squareup.radiography.FocusedActivityScanner;
import com.squareup.server.RestAdapterReleaseModule;
import com.squareup.server.account.AccountServiceReleaseModule;
import com.squareup.server.account.AccountStatusServiceReleaseModule;
import com.squareup.server.address.AddressServiceReleaseModule;
import com.squareup.server.analytics.EventStreamModule;
import com.squareup.server.api.ConnectServiceReleaseModule;
import com.squareup.server.crm.CrmServicesReleaseModule;
import com.squareup.server.terminal.checkouts.TerminalCheckoutsServiceReleaseModule;
import com.squareup.swipe.AnalyticsSwipeEventLogger;
import com.squareup.thread.FileThread;
import com.squareup.thread.executor.SerialExecutor;
import com.squareup.util.NfcAdapterShim;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executor;

import shadow.com.squareup.picasso.Cache;
import shadow.com.squareup.picasso.Picasso;
import shadow.com.squareup.picasso.pollexor.EnsureThumborRequestTransformer;

/**
 * Dagger module that provides release dependencies.
 */
@Module(includes = {
    AccountModule.Prod.class,
    AccountServiceReleaseModule.class,
    AccountStatusServiceReleaseModule.class,
    AddressServiceReleaseModule.class,
    CogsServiceReleaseModule.class,
    CommonAppModule.Real.class,
    CommunicationsReleaseModule.class,
    ConnectServiceReleaseModule.class,
    CrmServicesReleaseModule.class,
    CustomReportServiceReleaseModule.class,
    DepositScheduleServiceReleaseModule.class,
    EventStreamModule.Prod.class,
    ExperimentsModule.Prod.class,
    FirmwareUpdateModule.class,
    HttpReleaseModule.class,
    InstantDepositsServiceReleaseModule.class,
    LinkDebitCardServiceReleaseModule.class,
    LogModule.Prod.class,
    MerchantProfileServiceReleaseModule.class,
    MultipassServiceReleaseModule.class,
    OnlineStoreRestrictionsReleaseModule.class,
    ReleaseMinesweeperModule.class,
    RestAdapterReleaseModule.class,
    SecureSessionModule.class,
    ServicesReleaseModule.class,
    TerminalCheckoutsServiceReleaseModule.class,
    ThumborProdModule.class,
})
public abstract class CommonAppModuleProdWithoutServer {

  // CommonAppModule's @ViewHierarchy provider calls this scanner when the all-windows scan comes
  // back empty; one instance is kept per app scope.
  @Provides @SingleIn(AppScope.class) static FocusedActivityScanner provideViewHierarchyBuilder() {
    return new FocusedActivityScanner();
  }

  @Provides @SingleIn(AppScope.class) static Picasso providePicasso(Application app, Cache memoryCache,
      EnsureThumborRequestTransformer ensureThumbor) {
    // The cache and transformer are both app-scoped, so this one Picasso shares them with every
    // other holder; indicatorsEnabled(false) turns off Picasso's debug source-colour markers, and
    // every request goes through ensureThumbor before loading.
    return new Picasso.Builder(app).memoryCache(memoryCache)
        .indicatorsEnabled(false)
        .requestTransformer(ensureThumbor)
        .build();
  }

  // One real NFC adapter shim per app scope.
  @Provides @SingleIn(AppScope.class) static NfcAdapterShim provideRealNfcUtils() {
    return new NfcAdapterShim.RealNfcUtils();
  }

  // Release builds get a manager whose calls have no effect, one instance per app scope.
  @Provides @SingleIn(AppScope.class) static BackgroundJobNotificationManager provideJobNotificationManager() {
    return new NoOpBackgroundJobNotificationManager();
  }

  /** Exposes the file thread {@link SerialExecutor} as a plain {@link Executor}. */
  @FileThread @Binds abstract Executor bindFileThreadExecutor(@FileThread SerialExecutor executor);

  // Swipe events are routed to the analytics-backed logger.
  @Binds abstract SwipeEventLogger provideSwipeEventLogger(AnalyticsSwipeEventLogger impl);

  // Any BleAutoConnector request receives the real implementation.
  @Binds abstract BleAutoConnector provideBleAutoConnector(RealBleAutoConnector bleAutoConnector);
}
