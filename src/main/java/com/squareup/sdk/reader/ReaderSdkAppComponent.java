/*
 * Wires the Reader SDK's application-level Dagger graph. The component interface takes its
 * accessors from SdkFactory and CommonAppComponent and adds field injection for ResultFragment.
 * Its nested Module pulls in a fixed list of shared modules and adds the SDK-specific choices on
 * top: constant providers for version data and feature switches, providers returning not-supported
 * or no-printer singletons, and @Binds lines that route public SDK interfaces such as
 * AuthorizationManager, CheckoutManager, ReaderManager and CustomerCardManager to concrete
 * classes. The separate Real module holds only the IntentAvailabilityManager binding, so it can be
 * included or replaced independently of Module.
 */
package com.squareup.sdk.reader;

import android.app.Application;
import android.content.SharedPreferences;

import com.squareup.ActivityComponentModule;
import com.squareup.CommonAppComponent;
import com.squareup.ForApp;
import com.squareup.IsReaderSdkApp;
import com.squareup.account.DefaultLogInResponseCache;
import com.squareup.account.LogInResponseCache;
import com.squareup.adanalytics.NoAdAnalyticsModule;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.AnalyticsModule;
import com.squareup.analytics.NoDeepLinkHelperModule;
import com.squareup.cardreader.ExternalCardReaderDiscoveryModule;
import com.squareup.cardreader.MagSwipeFailureFilter;
import com.squareup.cardreader.dipper.FirmwareUpdateNotificationServiceStarter;
import com.squareup.cardreader.ui.api.DipperUiErrorDisplayTypeSelector;
import com.squareup.cashdrawer.CashDrawerModule;
import com.squareup.catalogapi.UseFeatureFlagCatalogIntegrationControllerModule;
import com.squareup.checkoutflow.emoney.wiring.EmoneyPaymentProcessingScreenModule;
import com.squareup.crm.viewcustomerconfiguration.api.DefaultViewCustomerConfiguration;
import com.squareup.crm.viewcustomerconfiguration.api.ViewCustomerConfiguration;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.encryption.AesGcmKeyStoreEncryptorModule;
import com.squareup.encryption.KeystoreEncryptor;
import com.squareup.firebase.versions.PlayServicesVersions;
import com.squareup.giftcardactivation.GiftCardActivationFlow;
import com.squareup.jailkeeper.JailKeeperServicesModule;
import com.squareup.location.analytics.LocationAnalyticsModule;
import com.squareup.log.CrashAdditionalLogger;
import com.squareup.log.CrashReporter;
import com.squareup.log.RemoteLoggerModule;
import com.squareup.loggedout.NoLoggedOutStarter;
import com.squareup.noho.NightModeManager;
import com.squareup.notifications.NoNotificationsModule;
import com.squareup.persistent.PersistentFactory;
import com.squareup.print.PrinterScoutsProvider;
import com.squareup.redeemrewardsapi.RedeemRewardsFlow;
import com.squareup.register.widgets.card.AndroidThirdPartyGiftCardPanValidationModule;
import com.squareup.sdk.reader.authorization.AuthorizationManager;
import com.squareup.sdk.reader.authorization.RealAuthorizationManager;
import com.squareup.sdk.reader.checkout.CheckoutManager;
import com.squareup.sdk.reader.checkout.IntentCheckoutManager;
import com.squareup.sdk.reader.core.ResultFragment;
import com.squareup.sdk.reader.crm.CustomerCardManager;
import com.squareup.sdk.reader.crm.IntentCustomerCardManager;
import com.squareup.sdk.reader.hardware.IntentReaderManager;
import com.squareup.sdk.reader.hardware.ReaderManager;
import com.squareup.sdk.reader.http.ReaderSdkUserAgentModule;
import com.squareup.sdk.reader.internal.CurrencyCodeMemoryCache;
import com.squareup.sdk.reader.internal.MoneyFormatHelper;
import com.squareup.sdk.reader.internal.MoneyLocaleFormatterDelegate;
import com.squareup.sdk.reader.internal.SdkFactory;
import com.squareup.sdk.reader.internals.BuildConfig;
import com.squareup.sdk.reader.log.ReaderSdkAdditionalCrashLogger;
import com.squareup.securetouch.NoSecureTouchFeatureModule;
import com.squareup.securetouch.NoTouchReportingModule;
import com.squareup.settings.DeviceSettings;
import com.squareup.settings.DeviceSharedPreferencesModule;
import com.squareup.settings.server.FeatureFlagFeatures;
import com.squareup.settings.server.FeatureServiceVertical;
import com.squareup.singlesignon.NoSingleSignOnModule;
import com.squareup.statusbar.event.NoStatusBarAppModule;
import com.squareup.statusbar.workers.NoStatusBarWorkerModule;
import com.squareup.tickets.OpenTicketsAsSavedCarts;
import com.squareup.ui.LocationActivityBackHandler;
import com.squareup.ui.MainActivityBackHandler;
import com.squareup.ui.main.ApiMainActivity;
import com.squareup.ui.main.MainActivity;
import com.squareup.ui.main.ReaderSdkMainActivityComponent;
import com.squareup.util.AppNameFormatter;
import com.squareup.util.Data;
import com.squareup.util.DefaultIntentAvailabilityManager;
import com.squareup.util.IntentAvailabilityManager;
import com.squareup.util.NoAppNameFormatter;
import com.squareup.util.PosBuild;
import com.squareup.util.ProductVersionCode;
import com.squareup.util.ProductVersionName;
import com.squareup.x2.NoSquareDeviceRootModule;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;

import java.io.File;

import javax.inject.Provider;

import shadow.com.google.gson.Gson;
import shadow.mortar.Scoped;

public interface ReaderSdkAppComponent extends SdkFactory, CommonAppComponent {

  void inject(ResultFragment resultFragment);

  /**
   * Every module in includes adds its bindings to the same graph as the methods below, so a
   * non-map, non-set key bound both here and in an included module fails the build as a duplicate
   * binding.
   */
  @dagger.Module(
      includes = {
        AesGcmKeyStoreEncryptorModule.class,
        AnalyticsModule.class,
        AndroidThirdPartyGiftCardPanValidationModule.class,
        CashDrawerModule.class,
        EmoneyPaymentProcessingScreenModule.class,
        DeviceSharedPreferencesModule.class,
        ExternalCardReaderDiscoveryModule.class,
        JailKeeperServicesModule.class,
        LocationAnalyticsModule.class,
        MagSwipeFailureFilter.NeverFilterMagSwipeFailuresModule.class,
        NoAdAnalyticsModule.class,
        NoDeepLinkHelperModule.class,
        NoLoggedOutStarter.Module.class,
        NoNotificationsModule.class,
        NoSecureTouchFeatureModule.class,
        NoSingleSignOnModule.class,
        NoSquareDeviceRootModule.class,
        NoStatusBarAppModule.class,
        NoStatusBarWorkerModule.class,
        NoTouchReportingModule.class,
        ReaderSdkUserAgentModule.class,
        RemoteLoggerModule.class,
        UseFeatureFlagCatalogIntegrationControllerModule.class,
      })
  abstract class Module {
    // App-scoped, so one DefaultLogInResponseCache is built per component and then shared;
    // Analytics comes in as a Provider, so building the cache does not force Analytics to be built
    // at the same moment.
    @Provides
    @SingleIn(AppScope.class)
    static LogInResponseCache provideLogInResponseCache(
        @Data File dataDir,
        PersistentFactory persistentFactory,
        @DeviceSettings SharedPreferences preferences,
        KeystoreEncryptor keystoreEncryptor,
        Provider<Analytics> analytics,
        Application application,
        PosBuild buildInfo,
        Gson gson,
        CrashReporter crashReporter,
        PlayServicesVersions playServicesVersions) {

      // The constructor takes application before analytics, unlike the parameter list above;
      // because the two types differ, a reordering mistake fails at compile time rather than at
      // runtime.
      return new DefaultLogInResponseCache(
          dataDir,
          persistentFactory,
          preferences,
          keystoreEncryptor,
          application,
          analytics,
          buildInfo,
          gson,
          crashReporter,
          playServicesVersions);
    }

    @Provides
    @ProductVersionCode
    static int provideProductVersionCode() {
      // The integer version code comes from BuildConfig rather than a literal, so it follows the
      // build configuration.
      return BuildConfig.READER_SDK_RELEASE_VERSION_CODE;
    }

    // Adds an entry to the ActivityComponentModule map, keyed by MainActivity, whose value is the
    // ReaderSdkMainActivityComponent class.
    @Provides
    @IntoMap
    @ActivityComponentModule.Key(MainActivity.class)
    static Class<?> provideMainActivityComponent() {
      return ReaderSdkMainActivityComponent.class;
    }

    @Provides
    @IntoMap
    @ActivityComponentModule.Key(ApiMainActivity.class)
    static Class<?> provideApiMainActivityComponent() {
      // ApiMainActivity gets its value by delegating to the method above, so changing that one
      // return value updates both map entries.
      return provideMainActivityComponent();
    }

    // Unscoped, but each call returns the same NotSupported.INSTANCE, so every injection site
    // shares one object.
    @Provides
    static RedeemRewardsFlow provideRedeemRewardsFlow() {
      return RedeemRewardsFlow.NotSupported.INSTANCE;
    }

    @Provides
    static GiftCardActivationFlow provideGiftCadActivationFlow() {
      // Same pattern as the rewards flow: every request for GiftCardActivationFlow receives the
      // single NOT_SUPPORTED instance.
      return GiftCardActivationFlow.NOT_SUPPORTED.INSTANCE;
    }

    @Provides
    static FeatureFlagFeatures provideFeatureFlagFeatures(FeatureFlagFeatures.Factory factory) {
      // Unscoped, so each injection calls create again on the factory, each time asking for the
      // ReaderSdk vertical.
      return factory.create(FeatureServiceVertical.ReaderSdk.INSTANCE);
    }

    @Provides
    static PrinterScoutsProvider noPrinterScouts() {
      // Every request for PrinterScoutsProvider yields the NoPrinterScouts singleton.
      return PrinterScoutsProvider.NoPrinterScouts.INSTANCE;
    }

    @Provides
    static DipperUiErrorDisplayTypeSelector provideDipperUiErrorTypeSelector() {
      // Every request for DipperUiErrorDisplayTypeSelector yields the UseDefaultDisplayType
      // singleton.
      return DipperUiErrorDisplayTypeSelector.UseDefaultDisplayType.INSTANCE;
    }

    @Provides
    @OpenTicketsAsSavedCarts
    static Boolean provideOpenTicketsAsSavedCarts() {
      // Fixed false for anything injecting the @OpenTicketsAsSavedCarts Boolean.
      return false;
    }

    @Provides
    @ProductVersionName
    static String provideProductVersionName() {
      // Unlike the version code, this name does not come from BuildConfig; it changes only when
      // this literal is edited.
      return "1.3.6";
    }

    @Provides
    @IsReaderSdkApp
    static boolean provideisReaderSdk() {
      // Fixed true, so code injecting @IsReaderSdkApp always takes its Reader SDK branch in this
      // graph.
      return true;
    }

    @Binds
    abstract AppNameFormatter bindAppNameFormatter(
        NoAppNameFormatter noAppNameFormatter);

    @Binds
    abstract AuthorizationManager bindAuthenticationClient(
        RealAuthorizationManager authenticationManager
    );

    @Binds
    abstract CheckoutManager bindCheckoutManager(
        IntentCheckoutManager checkoutFlowController
    );

    // RealAuthorizationManager backs both AuthorizationManager and CurrencyCodeMemoryCache;
    // whether the two keys share one instance depends on how RealAuthorizationManager itself is
    // scoped.
    @Binds abstract CurrencyCodeMemoryCache bindCurrencyCodeMemoryCache(
        RealAuthorizationManager currencyCodeMemoryCache);

    @Binds
    abstract CustomerCardManager bindCustomerCardManager(IntentCustomerCardManager customerCardManager);

    // Injecting MainActivityBackHandler yields MainActivityBackHandler.ThrowOnBack.
    @Binds abstract MainActivityBackHandler bindLocationActivityBackHandler(
        MainActivityBackHandler.ThrowOnBack locationActivityBackHandler
    );

    // Injecting LocationActivityBackHandler yields CancelActivityOnBackPressed.
    @Binds
    abstract LocationActivityBackHandler bindLocationCanceledHandler(
        LocationActivityBackHandler.CancelActivityOnBackPressed backPressedHandler);

    @Binds
    abstract MoneyFormatHelper bindMoneyFormatHelper(MoneyLocaleFormatterDelegate delegate);

    @Binds
    abstract ReaderManager bindReaderManagement(
        IntentReaderManager intentReaderManagement
    );

    // Contributes the SDK crash logger to the CrashAdditionalLogger set, alongside any entries
    // from included modules, rather than replacing them.
    @Binds
    @IntoSet
    abstract CrashAdditionalLogger bindReaderSdkAdditionalCrashLogger(
        ReaderSdkAdditionalCrashLogger readerSdkAdditionalCrashLogger);

    @Binds
    abstract ViewCustomerConfiguration bindViewCustomerConfiguration(
        DefaultViewCustomerConfiguration defaultViewCustomerConfiguration);

    // Injecting FirmwareUpdateNotificationServiceStarter yields its NoServiceStarter
    // implementation.
    @Binds
    abstract FirmwareUpdateNotificationServiceStarter provideFirmwareNotifications(
        FirmwareUpdateNotificationServiceStarter.NoServiceStarter noServiceStarter
    );

    // Adds NightModeManager to the @ForApp set of mortar Scoped objects, so it is handed to
    // whatever consumes that set.
    @Binds
    @ForApp
    @IntoSet
    abstract Scoped provideNightModeManager(NightModeManager nightModeManager);
  }

  /**
   * Holds only the IntentAvailabilityManager binding, which resolves to
   * DefaultIntentAvailabilityManager.
   */
  @dagger.Module
  abstract class Real {
    @Binds
    abstract IntentAvailabilityManager provideIntentAvailabilityManager(
        DefaultIntentAvailabilityManager intentAvailabilityManager
    );
  }
}
