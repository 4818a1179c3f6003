/*
 * Dagger module that builds the object graph for a logged-in session. It pulls in the listed
 * feature modules, binds interfaces such as TransactionMetrics, FeesEditor and OpenTicketsSettings
 * to concrete classes, and provides executors, bundle keys, a persisted settings map and a server
 * clock. Bindings marked SingleIn(LoggedInScope) give one instance per logged-in component, while
 * unscoped ones rerun their method on each injection. The TenderInEdit choice and the logged-in
 * task injector are both settled at provision time: the first from a feature flag, the second by
 * asking AppDelegate for the logged-in component.
 */
package com.squareup;

import android.app.Application;
import android.content.SharedPreferences;

import com.squareup.account.LoggedInAccountModule;
import com.squareup.account.ServerClock;
import com.squareup.accountstatus.PersistentAccountStatusService;
import com.squareup.autocapture.AutoCaptureControlAlarm;
import com.squareup.autocapture.AutoCaptureExecutor;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.buyer.language.BuyerLanguageSelectionLoggedInModule;
import com.squareup.connectedperipherals.ConnectedPeripheralsModule;
import com.squareup.crm.RolodexModule;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.gson.WireGson;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.logging.RemoteLogger;
import com.squareup.merchantimages.MerchantImagesModule;
import com.squareup.money.CurrencyMoneyModule;
import com.squareup.orderentry.SwitchEmployeesSettingsModule;
import com.squareup.payment.AlwaysTenderInEdit;
import com.squareup.payment.LegacyTenderInEdit;
import com.squareup.payment.NonForwardedPendingTransactionsCounter;
import com.squareup.payment.PaymentModule;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.ledger.TransactionLedgerModule;
import com.squareup.payment.pending.PendingTransactionsStore;
import com.squareup.permissions.EmployeeManagementModule;
import com.squareup.permissions.PasscodesSettingsModule;
import com.squareup.prices.DiscountRulesLibraryCursor;
import com.squareup.print.PrintModule;
import com.squareup.print.RegisterPrintModule;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.cashdrawers.CashDrawerShift;
import com.squareup.protos.common.Money;
import com.squareup.queue.QueueModule;
import com.squareup.queue.RetrofitTaskInjector;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.receipt.ReceiptPrinterModule;
import com.squareup.requestingbusinessaddress.RequestingBusinessAddressModule;
import com.squareup.safetynet.SafetyNetModule;
import com.squareup.salesreport.print.SalesReportPrintModule;
import com.squareup.settings.GsonLocalSetting;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.LoggedInSettings;
import com.squareup.settings.LoggedInSettingsModule;
import com.squareup.settings.UserDirectoryModule;
import com.squareup.settings.server.Features;
import com.squareup.settings.server.FeesEditor;
import com.squareup.settings.server.RealFeesEditor;
import com.squareup.shared.catalog.utils.DiscountBundle;
import com.squareup.thread.executor.Executors;
import com.squareup.thread.executor.StoppableSerialExecutor;
import com.squareup.tickets.OpenTicketsSettings;
import com.squareup.tickets.RealOpenTicketsSettings;
import com.squareup.ui.cart.CartEntryModule;
import com.squareup.ui.main.Es1TransactionMetrics;
import com.squareup.ui.main.TransactionMetrics;
import com.squareup.util.Clock;

import dagger.Binds;
import dagger.Provides;

import java.util.Locale;
import java.util.Map;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.reflect.TypeToken;
import shadow.com.squareup.tape.TaskInjector;

@dagger.Module(includes = {
    BuyerLanguageSelectionLoggedInModule.class, CartEntryModule.class,
    ConnectedPeripheralsModule.class, CurrencyMoneyModule.class, EmployeeManagementModule.class,
    LoggedInAccountModule.class, LoggedInSettingsModule.class, PaymentModule.class,
    PrintModule.class, QueueModule.class, RegisterPrintModule.class,
    SafetyNetModule.class, SalesReportPrintModule.class, SwitchEmployeesSettingsModule.class,
    TransactionLedgerModule.LoggedIn.class, PasscodesSettingsModule.class, ReceiptPrinterModule.class,
    RequestingBusinessAddressModule.class, MerchantImagesModule.class, RolodexModule.class,
    UserDirectoryModule.class,
})
public abstract class CommonLoggedInModule {
  // Scoped here, so every consumer in one logged-in session shares the same Es1TransactionMetrics;
  // the other Binds in this class add no scope of their own.
  @Binds @SingleIn(LoggedInScope.class) abstract TransactionMetrics provideTransactionMetrics(
      Es1TransactionMetrics impl);

  // Code that only needs the count of non-forwarded pending transactions can depend on this
  // counter interface, while PendingTransactionsStore supplies it.
  @Binds abstract NonForwardedPendingTransactionsCounter provideNonForwardedPendingPaymentsCounter(
      PendingTransactionsStore impl);

  @Binds abstract OpenTicketsSettings bindOpenTicketsSettings(RealOpenTicketsSettings impl);

  @Binds abstract LoggedInScopeNotifier bindLoggedInScopeNotifier(LoggedInScopeRunner impl);
  @Binds abstract FeesEditor provideTaxEditor(RealFeesEditor realFeesEditor);

  // Unscoped, so Dagger calls this method for each injection of the AutoCaptureExecutor-qualified
  // executor rather than reusing one.
  @Provides @AutoCaptureExecutor static StoppableSerialExecutor provideAutoCaptureExecutor() {
    return Executors.stoppableNamedThreadExecutor("AutoCapture", 10, true);
  }

  // Stores bill history ids in a bundle under "bill", serialized with the unqualified Gson.
  @Provides static BundleKey<BillHistoryId> provideBillIdKey(Gson gson) {
    return BundleKey.json(gson, "bill", BillHistoryId.class);
  }

  // One setting per logged-in session, stored in the logged-in SharedPreferences under
  // "paper_signature_tender_status.json". The anonymous TypeToken subclass keeps the full
  // Map<IdPair, Money> type at runtime, since a class literal cannot carry generic arguments after
  // erasure.
  @Provides @SingleIn(LoggedInScope.class) public static LocalSetting<Map<IdPair, Money>> providePaperSignatureCacheSettings(
      @LoggedInSettings SharedPreferences prefs, Gson gson) {
    return GsonLocalSetting.forType(prefs, "paper_signature_tender_status.json", gson,
        new TypeToken<Map<IdPair, Money>>() {
        }.getType());
  }

  // Both discount factories are unscoped, so each injection gets a newly constructed factory.
  @Provides public static DiscountRulesLibraryCursor.Factory provideDiscountRulesLibraryFactory() {
    return new DiscountRulesLibraryCursor.Factory();
  }

  @Provides public static DiscountBundle.Factory provideDiscountBundleFactory() {
    return new DiscountBundle.Factory();
  }

  // Scoped, so serverTimeMinusElapsedRealtime() is read once, when the session's ServerClock is
  // first built, and that single instance is shared for the rest of the session.
  @Provides @SingleIn(LoggedInScope.class)
  static ServerClock provideServerClock(PersistentAccountStatusService pass, Clock clock,
      RemoteLogger remoteLogger) {
    return new ServerClock(pass.serverTimeMinusElapsedRealtime(), clock, remoteLogger);
  }

  @Provides static AutoCaptureControlAlarm provideAutoCaptureControlAlarm() {
    return AutoCaptureControlAlarm.REAL_AUTO_CAPTURE_CONTROL_ALARM;
  }

  @Provides static BundleKey<CashDrawerShift> provideCashDrawerShiftBundleKey(
      @WireGson Gson wireGson) {
    // Unlike the bill key, this key serializes with the WireGson-qualified Gson and stores under
    // "cash-drawer-shift".
    return BundleKey.json(wireGson, "cash-drawer-shift", CashDrawerShift.class);
  }

  // Feature flagging :(
  @Provides static TenderInEdit provideTenderInEdit(Features features,
      AlwaysTenderInEdit realTenderInEdit, LegacyTenderInEdit legacyTenderInEdit) {
    // Unscoped, so the flag is read again on each injection, and a flag change during a session
    // can hand different implementations to later consumers. Dagger builds both candidates as
    // arguments before the check, so the unused one is still constructed.
    return features.isEnabled(Features.Feature.CAN_USE_TENDER_IN_EDIT_REFACTOR) ? realTenderInEdit
        : legacyTenderInEdit;
  }

  // Looks up CommonLoggedInComponent through AppDelegate on each provision and wraps it in a
  // RetrofitTaskInjector, so the injector is tied to whichever logged-in component AppDelegate
  // returns at that moment.
  @ForLoggedIn
  @Provides
  static TaskInjector<RetrofitTask> provideLoggedInTaskInjector(AppDelegate appDelegate) {
    CommonLoggedInComponent commonLoggedInComponent =
        appDelegate.getLoggedInComponent(CommonLoggedInComponent.class);
    return new RetrofitTaskInjector(commonLoggedInComponent);
  }

  // Scoped, so one main-thread executor serves the whole logged-in session under the ForLoggedIn
  // qualifier; the auto-capture executor above uses a named thread instead.
  @ForLoggedIn
  @SingleIn(LoggedInScope.class)
  @Provides static StoppableSerialExecutor providesLoggedInExecutor() {
    return Executors.stoppableMainThreadExecutor();
  }

  // Unscoped: each injection gets a new factory built from the application and the Locale
  // currently bound in the graph.
  @Provides static LocaleOverrideFactory provideLocaleOverrideFactory(Application application,
      Locale locale) {
    return new LocaleOverrideFactory(application, locale);
  }
}
