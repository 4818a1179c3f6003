/*
 * Builds TransactionsHistoryPresenter objects for Dagger's object graph from seventeen providers,
 * one per constructor argument. The constructor and create only store the providers and call none
 * of them. Each get() resolves every provider once, in a fixed order, and passes the values to
 * newInstance, which calls the presenter constructor. Callers that already hold the values can
 * call newInstance directly and skip the providers.
 */
package com.squareup.ui.activity;

import com.squareup.account.LegacyAuthenticator;
import com.squareup.activity.TransactionsHistory;
import com.squareup.analytics.Analytics;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderHubUtils;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.util.Device;
import com.squareup.util.Res;
import com.squareup.wavpool.swipe.SwipeBusWhenVisible;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The factory caches nothing, so every get() returns a new presenter; whether its dependencies are
 * shared between presenters depends only on the providers passed in.
 */
public final class TransactionsHistoryPresenter_Factory implements Factory<TransactionsHistoryPresenter> {
  /**
   * Each provider field is read only inside get(), so creating the factory never creates a
   * dependency.
   */
  private final Provider<Analytics> analyticsProvider;

  private final Provider<LegacyAuthenticator> authenticatorProvider;

  private final Provider<SwipeBusWhenVisible> badBusProvider;

  private final Provider<TransactionsHistory> transactionsHistoryProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<CardReaderHub> cardReaderHubProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<TransactionsHistoryListPresenter> listPresenterProvider;

  private final Provider<Res> resProvider;

  private final Provider<ShowFullHistoryPermissionController> showFullHistoryPermissionProvider;

  private final Provider<BulkSettleButtonPresenter> bulkSettleButtonPresenterProvider;

  private final Provider<ActivitySearchPaymentStarter> activitySearchPaymentStarterProvider;

  private final Provider<HudToaster> hudToasterProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private final Provider<MaybeX2SellerScreenRunner> x2ScreenRunnerProvider;

  private final Provider<CardReaderHubUtils> cardReaderHubUtilsProvider;

  /**
   * Providers are stored as given, with no null checks, so a null provider fails only at the first
   * get() call.
   */
  public TransactionsHistoryPresenter_Factory(Provider<Analytics> analyticsProvider,
      Provider<LegacyAuthenticator> authenticatorProvider,
      Provider<SwipeBusWhenVisible> badBusProvider,
      Provider<TransactionsHistory> transactionsHistoryProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<CardReaderHub> cardReaderHubProvider,
      Provider<Features> featuresProvider,
      Provider<Device> deviceProvider,
      Provider<TransactionsHistoryListPresenter> listPresenterProvider,
      Provider<Res> resProvider,
      Provider<ShowFullHistoryPermissionController> showFullHistoryPermissionProvider,
      Provider<BulkSettleButtonPresenter> bulkSettleButtonPresenterProvider,
      Provider<ActivitySearchPaymentStarter> activitySearchPaymentStarterProvider,
      Provider<HudToaster> hudToasterProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<MaybeX2SellerScreenRunner> x2ScreenRunnerProvider,
      Provider<CardReaderHubUtils> cardReaderHubUtilsProvider) {
    this.analyticsProvider = analyticsProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.badBusProvider = badBusProvider;
    this.transactionsHistoryProvider = transactionsHistoryProvider;
    this.settingsProvider = settingsProvider;
    this.cardReaderHubProvider = cardReaderHubProvider;
    this.featuresProvider = featuresProvider;
    this.deviceProvider = deviceProvider;
    this.listPresenterProvider = listPresenterProvider;
    this.resProvider = resProvider;
    this.showFullHistoryPermissionProvider = showFullHistoryPermissionProvider;
    this.bulkSettleButtonPresenterProvider = bulkSettleButtonPresenterProvider;
    this.activitySearchPaymentStarterProvider = activitySearchPaymentStarterProvider;
    this.hudToasterProvider = hudToasterProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.x2ScreenRunnerProvider = x2ScreenRunnerProvider;
    this.cardReaderHubUtilsProvider = cardReaderHubUtilsProvider;
  }

  @Override
  public TransactionsHistoryPresenter get() {
    // Every call resolves all seventeen providers before the presenter is built, so a provider
    // that throws aborts the whole construction and no partial presenter is returned.
    return newInstance(analyticsProvider.get(), authenticatorProvider.get(), badBusProvider.get(), transactionsHistoryProvider.get(), settingsProvider.get(), cardReaderHubProvider.get(), featuresProvider.get(), deviceProvider.get(), listPresenterProvider.get(), resProvider.get(), showFullHistoryPermissionProvider.get(), bulkSettleButtonPresenterProvider.get(), activitySearchPaymentStarterProvider.get(), hudToasterProvider.get(), connectivityMonitorProvider.get(), x2ScreenRunnerProvider.get(), cardReaderHubUtilsProvider.get());
  }

  /**
   * Static entry point that forwards to the constructor; its parameter list and order mirror the
   * constructor's exactly.
   */
  public static TransactionsHistoryPresenter_Factory create(Provider<Analytics> analyticsProvider,
      Provider<LegacyAuthenticator> authenticatorProvider,
      Provider<SwipeBusWhenVisible> badBusProvider,
      Provider<TransactionsHistory> transactionsHistoryProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<CardReaderHub> cardReaderHubProvider,
      Provider<Features> featuresProvider,
      Provider<Device> deviceProvider,
      Provider<TransactionsHistoryListPresenter> listPresenterProvider,
      Provider<Res> resProvider,
      Provider<ShowFullHistoryPermissionController> showFullHistoryPermissionProvider,
      Provider<BulkSettleButtonPresenter> bulkSettleButtonPresenterProvider,
      Provider<ActivitySearchPaymentStarter> activitySearchPaymentStarterProvider,
      Provider<HudToaster> hudToasterProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<MaybeX2SellerScreenRunner> x2ScreenRunnerProvider,
      Provider<CardReaderHubUtils> cardReaderHubUtilsProvider) {
    return new TransactionsHistoryPresenter_Factory(analyticsProvider, authenticatorProvider, badBusProvider, transactionsHistoryProvider, settingsProvider, cardReaderHubProvider, featuresProvider, deviceProvider, listPresenterProvider, resProvider, showFullHistoryPermissionProvider, bulkSettleButtonPresenterProvider, activitySearchPaymentStarterProvider, hudToasterProvider, connectivityMonitorProvider, x2ScreenRunnerProvider, cardReaderHubUtilsProvider);
  }

  /**
   * Every parameter has a different type, so passing arguments in the wrong order to the presenter
   * constructor would not compile. Adding a presenter dependency means adding it here, in get(),
   * in create, in the constructor and as a new field.
   */
  public static TransactionsHistoryPresenter newInstance(Analytics analytics,
      LegacyAuthenticator authenticator, SwipeBusWhenVisible badBus,
      TransactionsHistory transactionsHistory, AccountStatusSettings settings,
      CardReaderHub cardReaderHub, Features features, Device device,
      TransactionsHistoryListPresenter listPresenter, Res res,
      ShowFullHistoryPermissionController showFullHistoryPermission,
      BulkSettleButtonPresenter bulkSettleButtonPresenter,
      ActivitySearchPaymentStarter activitySearchPaymentStarter, HudToaster hudToaster,
      ConnectivityMonitor connectivityMonitor, MaybeX2SellerScreenRunner x2ScreenRunner,
      CardReaderHubUtils cardReaderHubUtils) {
    return new TransactionsHistoryPresenter(analytics, authenticator, badBus, transactionsHistory, settings, cardReaderHub, features, device, listPresenter, res, showFullHistoryPermission, bulkSettleButtonPresenter, activitySearchPaymentStarter, hudToaster, connectivityMonitor, x2ScreenRunner, cardReaderHubUtils);
  }
}
