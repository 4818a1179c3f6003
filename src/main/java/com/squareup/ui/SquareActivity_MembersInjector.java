/*
 * Fills the injectable fields of a SquareActivity from thirteen Provider objects held by this
 * injector. The constructor and create only store the providers. Each injectMembers call asks
 * twelve of them for a value with get() and passes each value to a static inject method that
 * assigns one field. The Minesweeper provider is handed over as is, so the activity chooses when,
 * or whether, to obtain a Minesweeper. The static inject methods can also be called directly with
 * ready values, skipping the providers entirely.
 */
package com.squareup.ui;

import com.squareup.analytics.Analytics;
import com.squareup.cardreader.CardReaderPauseAndResumer;
import com.squareup.core.location.monitors.ContinuousLocationMonitor;
import com.squareup.development.drawer.ContentViewInitializer;
import com.squareup.internet.InternetStatusMonitor;
import com.squareup.ms.Minesweeper;
import com.squareup.persistentbundle.PersistentBundleManager;
import com.squareup.radiography.FocusedActivityScanner;
import com.squareup.settings.server.Features;
import com.squareup.util.AndroidConfigurationChangeMonitor;
import com.squareup.util.Device;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SquareActivity_MembersInjector implements MembersInjector<SquareActivity> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<ContentViewInitializer> contentViewInitializerProvider;

  private final Provider<ContinuousLocationMonitor> locationMonitorProvider;

  private final Provider<FocusedActivityScanner> focusedActivityScannerProvider;

  private final Provider<CardReaderPauseAndResumer> cardReaderPauseAndResumerProvider;

  private final Provider<MediaButtonDisabler> mediaButtonDisablerProvider;

  /**
   * Unlike the other providers, this one is never asked for a value here; the Provider object
   * itself becomes the activity's field.
   */
  private final Provider<Minesweeper> minesweeperProvider;

  private final Provider<InternetStatusMonitor> internetStatusMonitorProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<PersistentBundleManager> persistentBundleManagerProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<ActivityResultHandler> activityResultHandlerProvider;

  private final Provider<AndroidConfigurationChangeMonitor> configurationChangeMonitorProvider;

  /**
   * Only stores the thirteen references; nothing is resolved until injectMembers runs, so building
   * an injector has no cost beyond these assignments.
   */
  public SquareActivity_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<ContentViewInitializer> contentViewInitializerProvider,
      Provider<ContinuousLocationMonitor> locationMonitorProvider,
      Provider<FocusedActivityScanner> focusedActivityScannerProvider,
      Provider<CardReaderPauseAndResumer> cardReaderPauseAndResumerProvider,
      Provider<MediaButtonDisabler> mediaButtonDisablerProvider,
      Provider<Minesweeper> minesweeperProvider,
      Provider<InternetStatusMonitor> internetStatusMonitorProvider,
      Provider<Features> featuresProvider,
      Provider<PersistentBundleManager> persistentBundleManagerProvider,
      Provider<Device> deviceProvider, Provider<ActivityResultHandler> activityResultHandlerProvider,
      Provider<AndroidConfigurationChangeMonitor> configurationChangeMonitorProvider) {
    this.analyticsProvider = analyticsProvider;
    this.contentViewInitializerProvider = contentViewInitializerProvider;
    this.locationMonitorProvider = locationMonitorProvider;
    this.focusedActivityScannerProvider = focusedActivityScannerProvider;
    this.cardReaderPauseAndResumerProvider = cardReaderPauseAndResumerProvider;
    this.mediaButtonDisablerProvider = mediaButtonDisablerProvider;
    this.minesweeperProvider = minesweeperProvider;
    this.internetStatusMonitorProvider = internetStatusMonitorProvider;
    this.featuresProvider = featuresProvider;
    this.persistentBundleManagerProvider = persistentBundleManagerProvider;
    this.deviceProvider = deviceProvider;
    this.activityResultHandlerProvider = activityResultHandlerProvider;
    this.configurationChangeMonitorProvider = configurationChangeMonitorProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order; each
   * call returns a new injector around the given providers.
   */
  public static MembersInjector<SquareActivity> create(Provider<Analytics> analyticsProvider,
      Provider<ContentViewInitializer> contentViewInitializerProvider,
      Provider<ContinuousLocationMonitor> locationMonitorProvider,
      Provider<FocusedActivityScanner> focusedActivityScannerProvider,
      Provider<CardReaderPauseAndResumer> cardReaderPauseAndResumerProvider,
      Provider<MediaButtonDisabler> mediaButtonDisablerProvider,
      Provider<Minesweeper> minesweeperProvider,
      Provider<InternetStatusMonitor> internetStatusMonitorProvider,
      Provider<Features> featuresProvider,
      Provider<PersistentBundleManager> persistentBundleManagerProvider,
      Provider<Device> deviceProvider, Provider<ActivityResultHandler> activityResultHandlerProvider,
      Provider<AndroidConfigurationChangeMonitor> configurationChangeMonitorProvider) {
    return new SquareActivity_MembersInjector(analyticsProvider, contentViewInitializerProvider, locationMonitorProvider, focusedActivityScannerProvider, cardReaderPauseAndResumerProvider, mediaButtonDisablerProvider, minesweeperProvider, internetStatusMonitorProvider, featuresProvider, persistentBundleManagerProvider, deviceProvider, activityResultHandlerProvider, configurationChangeMonitorProvider);
  }

  /**
   * May be called again on the same instance, in which case every field is overwritten with
   * whatever the providers return at that moment.
   */
  @Override
  public void injectMembers(SquareActivity instance) {
    // Fields are assigned strictly in this order, and get() runs just before each assignment. If a
    // provider throws, the exception leaves this method and every field listed after that provider
    // keeps its previous value, often null on a new activity.
    injectAnalytics(instance, analyticsProvider.get());
    injectContentViewInitializer(instance, contentViewInitializerProvider.get());
    injectLocationMonitor(instance, locationMonitorProvider.get());
    injectFocusedActivityScanner(instance, focusedActivityScannerProvider.get());
    injectCardReaderPauseAndResumer(instance, cardReaderPauseAndResumerProvider.get());
    injectMediaButtonDisabler(instance, mediaButtonDisablerProvider.get());
    // Passes the provider rather than calling get(), matching the field's Provider<Minesweeper>
    // type; no Minesweeper is created during injection.
    injectMinesweeperProvider(instance, minesweeperProvider);
    injectInternetStatusMonitor(instance, internetStatusMonitorProvider.get());
    injectFeatures(instance, featuresProvider.get());
    injectPersistentBundleManager(instance, persistentBundleManagerProvider.get());
    injectDevice(instance, deviceProvider.get());
    injectActivityResultHandler(instance, activityResultHandlerProvider.get());
    injectConfigurationChangeMonitor(instance, configurationChangeMonitorProvider.get());
  }

  /**
   * The annotation records, as a fully qualified string, the SquareActivity field this method
   * writes. The direct field access means the field cannot be private and this class must stay in
   * the same package as SquareActivity.
   */
  @InjectedFieldSignature("com.squareup.ui.SquareActivity.analytics")
  public static void injectAnalytics(SquareActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  @InjectedFieldSignature("com.squareup.ui.SquareActivity.contentViewInitializer")
  public static void injectContentViewInitializer(SquareActivity instance,
      ContentViewInitializer contentViewInitializer) {
    instance.contentViewInitializer = contentViewInitializer;
  }

  @InjectedFieldSignature("com.squareup.ui.SquareActivity.locationMonitor")
  public static void injectLocationMonitor(SquareActivity instance,
      ContinuousLocationMonitor locationMonitor) {
    instance.locationMonitor = locationMonitor;
  }

  @InjectedFieldSignature("com.squareup.ui.SquareActivity.focusedActivityScanner")
  public static void injectFocusedActivityScanner(SquareActivity instance,
      FocusedActivityScanner focusedActivityScanner) {
    instance.focusedActivityScanner = focusedActivityScanner;
  }

  @InjectedFieldSignature("com.squareup.ui.SquareActivity.cardReaderPauseAndResumer")
  public static void injectCardReaderPauseAndResumer(SquareActivity instance,
      CardReaderPauseAndResumer cardReaderPauseAndResumer) {
    instance.cardReaderPauseAndResumer = cardReaderPauseAndResumer;
  }

  @InjectedFieldSignature("com.squareup.ui.SquareActivity.mediaButtonDisabler")
  public static void injectMediaButtonDisabler(SquareActivity instance,
      MediaButtonDisabler mediaButtonDisabler) {
    instance.mediaButtonDisabler = mediaButtonDisabler;
  }

  /**
   * Stores the provider unchanged, so each later get() on it by the activity goes back to the
   * provider that was passed in.
   */
  @InjectedFieldSignature("com.squareup.ui.SquareActivity.minesweeperProvider")
  public static void injectMinesweeperProvider(SquareActivity instance,
      Provider<Minesweeper> minesweeperProvider) {
    instance.minesweeperProvider = minesweeperProvider;
  }

  @InjectedFieldSignature("com.squareup.ui.SquareActivity.internetStatusMonitor")
  public static void injectInternetStatusMonitor(SquareActivity instance,
      InternetStatusMonitor internetStatusMonitor) {
    instance.internetStatusMonitor = internetStatusMonitor;
  }

  @InjectedFieldSignature("com.squareup.ui.SquareActivity.features")
  public static void injectFeatures(SquareActivity instance, Features features) {
    instance.features = features;
  }

  @InjectedFieldSignature("com.squareup.ui.SquareActivity.persistentBundleManager")
  public static void injectPersistentBundleManager(SquareActivity instance,
      PersistentBundleManager persistentBundleManager) {
    instance.persistentBundleManager = persistentBundleManager;
  }

  @InjectedFieldSignature("com.squareup.ui.SquareActivity.device")
  public static void injectDevice(SquareActivity instance, Device device) {
    instance.device = device;
  }

  @InjectedFieldSignature("com.squareup.ui.SquareActivity.activityResultHandler")
  public static void injectActivityResultHandler(SquareActivity instance,
      ActivityResultHandler activityResultHandler) {
    instance.activityResultHandler = activityResultHandler;
  }

  /**
   * Last assignment made by injectMembers, so this field is set only after all earlier providers
   * have returned successfully.
   */
  @InjectedFieldSignature("com.squareup.ui.SquareActivity.configurationChangeMonitor")
  public static void injectConfigurationChangeMonitor(SquareActivity instance,
      AndroidConfigurationChangeMonitor configurationChangeMonitor) {
    instance.configurationChangeMonitor = configurationChangeMonitor;
  }
}
