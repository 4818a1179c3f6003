/*
 * Fills the dependency fields of a MainActivity from thirty-six javax.inject providers. The
 * constructor, or the static create method that forwards to it, captures one provider per field in
 * a fixed positional order. injectMembers then resolves the providers and assigns the results. The
 * first thirteen values go through SquareActivity_MembersInjector's static setters, and the other
 * twenty-three MainActivity fields are set by the static methods in this class. Every provider
 * except the minesweeper one is resolved with get() during injection. Nothing here checks a value
 * for null, so whatever a provider yields is assigned.
 */
package com.squareup.ui.main;

import com.squareup.ForMainActivity;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.DeepLinkHelper;
import com.squareup.api.ApiRequestController;
import com.squareup.camerahelper.CameraHelper;
import com.squareup.cardreader.CardReaderPauseAndResumer;
import com.squareup.container.ContainerActivityDelegate;
import com.squareup.core.location.monitors.ContinuousLocationMonitor;
import com.squareup.development.drawer.ContentViewInitializer;
import com.squareup.internet.InternetStatusMonitor;
import com.squareup.ms.Minesweeper;
import com.squareup.pauses.PauseAndResumePresenter;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.persistentbundle.PersistentBundleManager;
import com.squareup.radiography.FocusedActivityScanner;
import com.squareup.secure.SecureScopeManager;
import com.squareup.settings.server.Features;
import com.squareup.ui.ActivityDelegate;
import com.squareup.ui.ActivityResultHandler;
import com.squareup.ui.AndroidNfcState;
import com.squareup.ui.MediaButtonDisabler;
import com.squareup.ui.SoftInputPresenter;
import com.squareup.ui.SquareActivity_MembersInjector;
import com.squareup.ui.StatusBarHelper;
import com.squareup.ui.systempermissions.SystemPermissionsPresenter;
import com.squareup.url.InvoiceShareUrlLauncher;
import com.squareup.usb.UsbDiscoverer;
import com.squareup.util.AndroidConfigurationChangeMonitor;
import com.squareup.util.BrowserLauncher;
import com.squareup.util.Device;
import com.squareup.util.ToastFactory;
import com.squareup.visibilitypresenter.ActivityVisibilityPresenter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.util.Set;

import javax.inject.Provider;

/**
 * All provider fields are final and set once in the constructor, so one injector can inject many
 * MainActivity instances, each through its own round of get() calls.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * The first thirteen fields, through configurationChangeMonitorProvider, feed
   * SquareActivity_MembersInjector's setters. The rest, from containerActivityDelegateProvider on,
   * feed this class's own setters. Field order mirrors both the parameter order and the call order
   * in injectMembers.
   */
  private final Provider<Analytics> analyticsProvider;

  private final Provider<ContentViewInitializer> contentViewInitializerProvider;

  private final Provider<ContinuousLocationMonitor> locationMonitorProvider;

  private final Provider<FocusedActivityScanner> focusedActivityScannerProvider;

  private final Provider<CardReaderPauseAndResumer> cardReaderPauseAndResumerProvider;

  private final Provider<MediaButtonDisabler> mediaButtonDisablerProvider;

  private final Provider<Minesweeper> minesweeperProvider;

  private final Provider<InternetStatusMonitor> internetStatusMonitorProvider;

  /**
   * Feeds SquareActivity_MembersInjector.injectFeatures; featuresProvider2 feeds this class's own
   * injectFeatures, and the two are independent providers that nothing here ties to the same
   * instance.
   */
  private final Provider<Features> featuresProvider;

  private final Provider<PersistentBundleManager> persistentBundleManagerProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<ActivityResultHandler> activityResultHandlerProvider;

  private final Provider<AndroidConfigurationChangeMonitor> configurationChangeMonitorProvider;

  private final Provider<ContainerActivityDelegate> containerActivityDelegateProvider;

  private final Provider<CameraHelper> cameraHelperProvider;

  private final Provider<LocationPresenter> locationPresenterProvider;

  private final Provider<PauseAndResumePresenter> pauseNarcPresenterProvider;

  private final Provider<PasscodeEmployeeManagement> passcodeEmployeeManagementProvider;

  private final Provider<ActivityVisibilityPresenter> activityVisibilityPresenterProvider;

  private final Provider<OfflineModeMonitor> offlineModeMonitorProvider;

  private final Provider<SystemPermissionsPresenter> permissionsPresenterProvider;

  private final Provider<PosContainer> mainContainerProvider;

  private final Provider<SoftInputPresenter> softInputPresenterProvider;

  /**
   * Read only at the injectFeatures call that writes MainActivity.features; it is a separate
   * Provider object from featuresProvider, even if both happen to yield the same Features.
   */
  private final Provider<Features> featuresProvider2;

  private final Provider<StatusBarHelper> statusBarHelperProvider;

  private final Provider<ToastFactory> toastFactoryProvider;

  private final Provider<ApiRequestController> apiRequestControllerProvider;

  private final Provider<DeepLinkHelper> deepLinkHelperProvider;

  private final Provider<AndroidNfcState> nfcStateProvider;

  private final Provider<BrowserLauncher> browserLauncherProvider;

  private final Provider<RootViewSetup> rootViewSetupProvider;

  private final Provider<SecureScopeManager> secureScopeManagerProvider;

  private final Provider<InvoiceShareUrlLauncher> invoiceShareUrlLauncherProvider;

  private final Provider<UsbDiscoverer> usbDiscovererProvider;

  /**
   * The whole Set of ActivityDelegate values comes from one get() call and is assigned as it is,
   * with no filtering, so an empty set stays empty.
   */
  private final Provider<Set<ActivityDelegate>> additionalActivityDelegatesProvider;

  private final Provider<BadKeyboardHider> badKeyboardHiderProvider;

  /**
   * Stores each provider without calling it, so building the injector resolves no dependency;
   * arguments are matched purely by position.
   */
  public MainActivity_MembersInjector(
      Provider<Analytics> analyticsProvider,
      Provider<ContentViewInitializer> contentViewInitializerProvider,
      Provider<ContinuousLocationMonitor> locationMonitorProvider,
      Provider<FocusedActivityScanner> focusedActivityScannerProvider,
      Provider<CardReaderPauseAndResumer> cardReaderPauseAndResumerProvider,
      Provider<MediaButtonDisabler> mediaButtonDisablerProvider,
      Provider<Minesweeper> minesweeperProvider,
      Provider<InternetStatusMonitor> internetStatusMonitorProvider,
      Provider<Features> featuresProvider,
      Provider<PersistentBundleManager> persistentBundleManagerProvider,
      Provider<Device> deviceProvider,
      Provider<ActivityResultHandler> activityResultHandlerProvider,
      Provider<AndroidConfigurationChangeMonitor> configurationChangeMonitorProvider,
      Provider<ContainerActivityDelegate> containerActivityDelegateProvider,
      Provider<CameraHelper> cameraHelperProvider,
      Provider<LocationPresenter> locationPresenterProvider,
      Provider<PauseAndResumePresenter> pauseNarcPresenterProvider,
      Provider<PasscodeEmployeeManagement> passcodeEmployeeManagementProvider,
      Provider<ActivityVisibilityPresenter> activityVisibilityPresenterProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<SystemPermissionsPresenter> permissionsPresenterProvider,
      Provider<PosContainer> mainContainerProvider,
      Provider<SoftInputPresenter> softInputPresenterProvider,
      Provider<Features> featuresProvider2,
      Provider<StatusBarHelper> statusBarHelperProvider,
      Provider<ToastFactory> toastFactoryProvider,
      Provider<ApiRequestController> apiRequestControllerProvider,
      Provider<DeepLinkHelper> deepLinkHelperProvider,
      Provider<AndroidNfcState> nfcStateProvider,
      Provider<BrowserLauncher> browserLauncherProvider,
      Provider<RootViewSetup> rootViewSetupProvider,
      Provider<SecureScopeManager> secureScopeManagerProvider,
      Provider<InvoiceShareUrlLauncher> invoiceShareUrlLauncherProvider,
      Provider<UsbDiscoverer> usbDiscovererProvider,
      Provider<Set<ActivityDelegate>> additionalActivityDelegatesProvider,
      Provider<BadKeyboardHider> badKeyboardHiderProvider) {
    // Plain assignments with no null check; a null provider surfaces only later as a
    // NullPointerException when injectMembers calls get() on it, and the minesweeper provider is
    // not dereferenced in this class at all.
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
    this.containerActivityDelegateProvider = containerActivityDelegateProvider;
    this.cameraHelperProvider = cameraHelperProvider;
    this.locationPresenterProvider = locationPresenterProvider;
    this.pauseNarcPresenterProvider = pauseNarcPresenterProvider;
    this.passcodeEmployeeManagementProvider = passcodeEmployeeManagementProvider;
    this.activityVisibilityPresenterProvider = activityVisibilityPresenterProvider;
    this.offlineModeMonitorProvider = offlineModeMonitorProvider;
    this.permissionsPresenterProvider = permissionsPresenterProvider;
    this.mainContainerProvider = mainContainerProvider;
    this.softInputPresenterProvider = softInputPresenterProvider;
    this.featuresProvider2 = featuresProvider2;
    this.statusBarHelperProvider = statusBarHelperProvider;
    this.toastFactoryProvider = toastFactoryProvider;
    this.apiRequestControllerProvider = apiRequestControllerProvider;
    this.deepLinkHelperProvider = deepLinkHelperProvider;
    this.nfcStateProvider = nfcStateProvider;
    this.browserLauncherProvider = browserLauncherProvider;
    this.rootViewSetupProvider = rootViewSetupProvider;
    this.secureScopeManagerProvider = secureScopeManagerProvider;
    this.invoiceShareUrlLauncherProvider = invoiceShareUrlLauncherProvider;
    this.usbDiscovererProvider = usbDiscovererProvider;
    this.additionalActivityDelegatesProvider = additionalActivityDelegatesProvider;
    // After this the injector holds only the providers and keeps no reference to any activity it
    // injects.
    this.badKeyboardHiderProvider = badKeyboardHiderProvider;
  }

  /**
   * Static entry point taking the same thirty-six parameters in the same order as the constructor;
   * it adds nothing but the call to new.
   */
  public static MembersInjector<MainActivity> create(
      Provider<Analytics> analyticsProvider,
      Provider<ContentViewInitializer> contentViewInitializerProvider,
      Provider<ContinuousLocationMonitor> locationMonitorProvider,
      Provider<FocusedActivityScanner> focusedActivityScannerProvider,
      Provider<CardReaderPauseAndResumer> cardReaderPauseAndResumerProvider,
      Provider<MediaButtonDisabler> mediaButtonDisablerProvider,
      Provider<Minesweeper> minesweeperProvider,
      Provider<InternetStatusMonitor> internetStatusMonitorProvider,
      Provider<Features> featuresProvider,
      Provider<PersistentBundleManager> persistentBundleManagerProvider,
      Provider<Device> deviceProvider,
      Provider<ActivityResultHandler> activityResultHandlerProvider,
      Provider<AndroidConfigurationChangeMonitor> configurationChangeMonitorProvider,
      Provider<ContainerActivityDelegate> containerActivityDelegateProvider,
      Provider<CameraHelper> cameraHelperProvider,
      Provider<LocationPresenter> locationPresenterProvider,
      Provider<PauseAndResumePresenter> pauseNarcPresenterProvider,
      Provider<PasscodeEmployeeManagement> passcodeEmployeeManagementProvider,
      Provider<ActivityVisibilityPresenter> activityVisibilityPresenterProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<SystemPermissionsPresenter> permissionsPresenterProvider,
      Provider<PosContainer> mainContainerProvider,
      Provider<SoftInputPresenter> softInputPresenterProvider,
      Provider<Features> featuresProvider2,
      Provider<StatusBarHelper> statusBarHelperProvider,
      Provider<ToastFactory> toastFactoryProvider,
      Provider<ApiRequestController> apiRequestControllerProvider,
      Provider<DeepLinkHelper> deepLinkHelperProvider,
      Provider<AndroidNfcState> nfcStateProvider,
      Provider<BrowserLauncher> browserLauncherProvider,
      Provider<RootViewSetup> rootViewSetupProvider,
      Provider<SecureScopeManager> secureScopeManagerProvider,
      Provider<InvoiceShareUrlLauncher> invoiceShareUrlLauncherProvider,
      Provider<UsbDiscoverer> usbDiscovererProvider,
      Provider<Set<ActivityDelegate>> additionalActivityDelegatesProvider,
      Provider<BadKeyboardHider> badKeyboardHiderProvider) {
    // This argument list, create's parameters and the constructor's parameters must stay aligned;
    // because the two Features parameters share a type, swapping them still compiles but routes
    // each value to the other field.
    return new MainActivity_MembersInjector(
        analyticsProvider,
        contentViewInitializerProvider,
        locationMonitorProvider,
        focusedActivityScannerProvider,
        cardReaderPauseAndResumerProvider,
        mediaButtonDisablerProvider,
        minesweeperProvider,
        internetStatusMonitorProvider,
        featuresProvider,
        persistentBundleManagerProvider,
        deviceProvider,
        activityResultHandlerProvider,
        configurationChangeMonitorProvider,
        containerActivityDelegateProvider,
        cameraHelperProvider,
        locationPresenterProvider,
        pauseNarcPresenterProvider,
        passcodeEmployeeManagementProvider,
        activityVisibilityPresenterProvider,
        offlineModeMonitorProvider,
        permissionsPresenterProvider,
        mainContainerProvider,
        softInputPresenterProvider,
        featuresProvider2,
        statusBarHelperProvider,
        toastFactoryProvider,
        apiRequestControllerProvider,
        deepLinkHelperProvider,
        nfcStateProvider,
        browserLauncherProvider,
        rootViewSetupProvider,
        secureScopeManagerProvider,
        invoiceShareUrlLauncherProvider,
        usbDiscovererProvider,
        additionalActivityDelegatesProvider,
        badKeyboardHiderProvider);
  }

  /**
   * Runs synchronously in the order written; if any provider's get() throws, the fields before it
   * are already assigned and those after it stay unset.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    // These thirteen calls assign values through SquareActivity_MembersInjector's static setters
    // before any field set by this class's own methods below.
    SquareActivity_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    SquareActivity_MembersInjector.injectContentViewInitializer(instance, contentViewInitializerProvider.get());
    SquareActivity_MembersInjector.injectLocationMonitor(instance, locationMonitorProvider.get());
    SquareActivity_MembersInjector.injectFocusedActivityScanner(instance, focusedActivityScannerProvider.get());
    SquareActivity_MembersInjector.injectCardReaderPauseAndResumer(instance, cardReaderPauseAndResumerProvider.get());
    SquareActivity_MembersInjector.injectMediaButtonDisabler(instance, mediaButtonDisablerProvider.get());
    // Passes the provider object itself, not minesweeperProvider.get(), so no Minesweeper is
    // obtained during injection; whatever receives the provider decides when to call get().
    SquareActivity_MembersInjector.injectMinesweeperProvider(instance, minesweeperProvider);
    SquareActivity_MembersInjector.injectInternetStatusMonitor(instance, internetStatusMonitorProvider.get());
    SquareActivity_MembersInjector.injectFeatures(instance, featuresProvider.get());
    SquareActivity_MembersInjector.injectPersistentBundleManager(instance, persistentBundleManagerProvider.get());
    SquareActivity_MembersInjector.injectDevice(instance, deviceProvider.get());
    SquareActivity_MembersInjector.injectActivityResultHandler(instance, activityResultHandlerProvider.get());
    SquareActivity_MembersInjector.injectConfigurationChangeMonitor(instance, configurationChangeMonitorProvider.get());
    // From here on the calls are unqualified, so they resolve to this class's own static methods
    // and assign MainActivity fields directly.
    injectContainerActivityDelegate(instance, containerActivityDelegateProvider.get());
    injectCameraHelper(instance, cameraHelperProvider.get());
    injectLocationPresenter(instance, locationPresenterProvider.get());
    injectPauseNarcPresenter(instance, pauseNarcPresenterProvider.get());
    injectPasscodeEmployeeManagement(instance, passcodeEmployeeManagementProvider.get());
    injectActivityVisibilityPresenter(instance, activityVisibilityPresenterProvider.get());
    injectOfflineModeMonitor(instance, offlineModeMonitorProvider.get());
    injectPermissionsPresenter(instance, permissionsPresenterProvider.get());
    injectMainContainer(instance, mainContainerProvider.get());
    injectSoftInputPresenter(instance, softInputPresenterProvider.get());
    // Calls this class's injectFeatures, not the SquareActivity_MembersInjector one used above,
    // and takes its value from featuresProvider2.
    injectFeatures(instance, featuresProvider2.get());
    injectStatusBarHelper(instance, statusBarHelperProvider.get());
    injectToastFactory(instance, toastFactoryProvider.get());
    injectApiRequestController(instance, apiRequestControllerProvider.get());
    injectDeepLinkHelper(instance, deepLinkHelperProvider.get());
    injectNfcState(instance, nfcStateProvider.get());
    injectBrowserLauncher(instance, browserLauncherProvider.get());
    injectRootViewSetup(instance, rootViewSetupProvider.get());
    injectSecureScopeManager(instance, secureScopeManagerProvider.get());
    injectInvoiceShareUrlLauncher(instance, invoiceShareUrlLauncherProvider.get());
    injectUsbDiscoverer(instance, usbDiscovererProvider.get());
    // The set is stored by reference; nothing in this class copies it or inspects its elements.
    injectAdditionalActivityDelegates(instance, additionalActivityDelegatesProvider.get());
    injectBadKeyboardHider(instance, badKeyboardHiderProvider.get());
  }

  /**
   * Each static setter below writes one MainActivity field directly, so that field must be
   * reachable from this package and not private. The InjectedFieldSignature string names the field
   * the method writes. Being public static, the setters can run without an injector instance, just
   * as injectMembers calls SquareActivity_MembersInjector's setters.
   */
  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.containerActivityDelegate")
  public static void injectContainerActivityDelegate(
      MainActivity instance, ContainerActivityDelegate containerActivityDelegate) {
    // Overwrites any value already in the field, so a second injectMembers call on the same
    // activity replaces every injected reference with the results of new get() calls.
    instance.containerActivityDelegate = containerActivityDelegate;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.cameraHelper")
  public static void injectCameraHelper(MainActivity instance, CameraHelper cameraHelper) {
    instance.cameraHelper = cameraHelper;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.locationPresenter")
  public static void injectLocationPresenter(
      MainActivity instance, LocationPresenter locationPresenter) {
    instance.locationPresenter = locationPresenter;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.pauseNarcPresenter")
  public static void injectPauseNarcPresenter(
      MainActivity instance, PauseAndResumePresenter pauseNarcPresenter) {
    instance.pauseNarcPresenter = pauseNarcPresenter;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.passcodeEmployeeManagement")
  public static void injectPasscodeEmployeeManagement(
      MainActivity instance, PasscodeEmployeeManagement passcodeEmployeeManagement) {
    instance.passcodeEmployeeManagement = passcodeEmployeeManagement;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.activityVisibilityPresenter")
  public static void injectActivityVisibilityPresenter(
      MainActivity instance, ActivityVisibilityPresenter activityVisibilityPresenter) {
    instance.activityVisibilityPresenter = activityVisibilityPresenter;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.offlineModeMonitor")
  public static void injectOfflineModeMonitor(
      MainActivity instance, OfflineModeMonitor offlineModeMonitor) {
    instance.offlineModeMonitor = offlineModeMonitor;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.permissionsPresenter")
  public static void injectPermissionsPresenter(
      MainActivity instance, SystemPermissionsPresenter permissionsPresenter) {
    instance.permissionsPresenter = permissionsPresenter;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.mainContainer")
  public static void injectMainContainer(MainActivity instance, PosContainer mainContainer) {
    instance.mainContainer = mainContainer;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.softInputPresenter")
  public static void injectSoftInputPresenter(
      MainActivity instance, SoftInputPresenter softInputPresenter) {
    instance.softInputPresenter = softInputPresenter;
  }

  /**
   * Shares its name with SquareActivity_MembersInjector.injectFeatures but is a distinct method
   * that writes only MainActivity.features.
   */
  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.features")
  public static void injectFeatures(MainActivity instance, Features features) {
    instance.features = features;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.statusBarHelper")
  public static void injectStatusBarHelper(
      MainActivity instance, StatusBarHelper statusBarHelper) {
    instance.statusBarHelper = statusBarHelper;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.toastFactory")
  public static void injectToastFactory(MainActivity instance, ToastFactory toastFactory) {
    instance.toastFactory = toastFactory;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.apiRequestController")
  public static void injectApiRequestController(
      MainActivity instance, ApiRequestController apiRequestController) {
    instance.apiRequestController = apiRequestController;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.deepLinkHelper")
  public static void injectDeepLinkHelper(MainActivity instance, DeepLinkHelper deepLinkHelper) {
    instance.deepLinkHelper = deepLinkHelper;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.nfcState")
  public static void injectNfcState(MainActivity instance, AndroidNfcState nfcState) {
    instance.nfcState = nfcState;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.browserLauncher")
  public static void injectBrowserLauncher(MainActivity instance, BrowserLauncher browserLauncher) {
    instance.browserLauncher = browserLauncher;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.rootViewSetup")
  public static void injectRootViewSetup(MainActivity instance, RootViewSetup rootViewSetup) {
    // Receives whichever RootViewSetup the graph binds; when NoAppletDrawerRootViewModule is
    // installed, that is a NoAppletDrawerRootViewSetup.
    instance.rootViewSetup = rootViewSetup;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.secureScopeManager")
  public static void injectSecureScopeManager(
      MainActivity instance, SecureScopeManager secureScopeManager) {
    instance.secureScopeManager = secureScopeManager;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.invoiceShareUrlLauncher")
  public static void injectInvoiceShareUrlLauncher(
      MainActivity instance, InvoiceShareUrlLauncher invoiceShareUrlLauncher) {
    instance.invoiceShareUrlLauncher = invoiceShareUrlLauncher;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.usbDiscoverer")
  public static void injectUsbDiscoverer(MainActivity instance, UsbDiscoverer usbDiscoverer) {
    instance.usbDiscoverer = usbDiscoverer;
  }

  @ForMainActivity
  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.additionalActivityDelegates")
  public static void injectAdditionalActivityDelegates(
      MainActivity instance, Set<ActivityDelegate> additionalActivityDelegates) {
    instance.additionalActivityDelegates = additionalActivityDelegates;
  }

  @InjectedFieldSignature("com.squareup.ui.main.MainActivity.badKeyboardHider")
  public static void injectBadKeyboardHider(
      MainActivity instance, BadKeyboardHider badKeyboardHider) {
    // The last assignment made by injectMembers; once it returns, all twenty-three fields set by
    // this class hold their provider values.
    instance.badKeyboardHider = badKeyboardHider;
  }
}
