/*
 * Fills the seven dependency fields of an already built RootView from Dagger providers. The
 * constructor or create() only stores one Provider per field; injectMembers then pulls one value
 * from each provider, in a fixed order, and passes it to a matching static setter that writes
 * straight into the view's field. The static setters can also be called on their own to set a
 * single field without building the injector. No value is checked, so whatever a provider returns,
 * null included, ends up in the field.
 */
package com.squareup.ui.main;

import com.squareup.container.ContainerPresenter;
import com.squareup.messagebar.api.ReaderMessageBar;
import com.squareup.settings.server.Features;
import com.squareup.tutorialv2.TutorialCoordinator;
import com.squareup.ui.TouchEventMonitor;
import com.squareup.x2.MaybeSquareDevice;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootView_MembersInjector implements MembersInjector<RootView> {
  // Source for the main activity scope's container presenter; like every provider here, it is read
  // only inside injectMembers, never at construction.
  private final Provider<ContainerPresenter<MainActivityScope.View>> mainContainerProvider;

  private final Provider<RootViewBinder> rootViewBinderProvider;

  private final Provider<TouchEventMonitor> touchEventMonitorProvider;

  private final Provider<MaybeSquareDevice> maybeSquareDeviceProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<TutorialCoordinator> tutorialCoordinatorProvider;

  private final Provider<ReaderMessageBar> readerMessageBarProvider;

  // Only stores the providers and calls none of them, so no dependency is resolved until
  // injectMembers runs.
  public RootView_MembersInjector(
      Provider<ContainerPresenter<MainActivityScope.View>> mainContainerProvider,
      Provider<RootViewBinder> rootViewBinderProvider,
      Provider<TouchEventMonitor> touchEventMonitorProvider,
      Provider<MaybeSquareDevice> maybeSquareDeviceProvider, Provider<Features> featuresProvider,
      Provider<TutorialCoordinator> tutorialCoordinatorProvider,
      Provider<ReaderMessageBar> readerMessageBarProvider) {
    this.mainContainerProvider = mainContainerProvider;
    this.rootViewBinderProvider = rootViewBinderProvider;
    this.touchEventMonitorProvider = touchEventMonitorProvider;
    this.maybeSquareDeviceProvider = maybeSquareDeviceProvider;
    this.featuresProvider = featuresProvider;
    this.tutorialCoordinatorProvider = tutorialCoordinatorProvider;
    this.readerMessageBarProvider = readerMessageBarProvider;
  }

  // Static counterpart of the constructor, with the arguments passed through in the same order.
  public static MembersInjector<RootView> create(
      Provider<ContainerPresenter<MainActivityScope.View>> mainContainerProvider,
      Provider<RootViewBinder> rootViewBinderProvider,
      Provider<TouchEventMonitor> touchEventMonitorProvider,
      Provider<MaybeSquareDevice> maybeSquareDeviceProvider, Provider<Features> featuresProvider,
      Provider<TutorialCoordinator> tutorialCoordinatorProvider,
      Provider<ReaderMessageBar> readerMessageBarProvider) {
    return new RootView_MembersInjector(mainContainerProvider, rootViewBinderProvider, touchEventMonitorProvider, maybeSquareDeviceProvider, featuresProvider, tutorialCoordinatorProvider, readerMessageBarProvider);
  }

  @Override
  public void injectMembers(RootView instance) {
    // Calls get() on each provider again on every injection, so injecting two views asks each
    // provider twice; whether they share objects depends on how each provider is bound.
    injectMainContainer(instance, mainContainerProvider.get());
    injectRootViewBinder(instance, rootViewBinderProvider.get());
    injectTouchEventMonitor(instance, touchEventMonitorProvider.get());
    injectMaybeSquareDevice(instance, maybeSquareDeviceProvider.get());
    injectFeatures(instance, featuresProvider.get());
    injectTutorialCoordinator(instance, tutorialCoordinatorProvider.get());
    injectReaderMessageBar(instance, readerMessageBarProvider.get());
  }

  // Assigns the field directly, so RootView.mainContainer must be reachable from this package; the
  // annotation names the field this setter fills.
  @InjectedFieldSignature("com.squareup.sdk.reader.api.RootView.mainContainer")
  public static void injectMainContainer(RootView instance,
      ContainerPresenter<MainActivityScope.View> mainContainer) {
    instance.mainContainer = mainContainer;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.api.RootView.rootViewBinder")
  public static void injectRootViewBinder(RootView instance, RootViewBinder rootViewBinder) {
    instance.rootViewBinder = rootViewBinder;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.api.RootView.touchEventMonitor")
  public static void injectTouchEventMonitor(RootView instance,
      TouchEventMonitor touchEventMonitor) {
    instance.touchEventMonitor = touchEventMonitor;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.api.RootView.maybeSquareDevice")
  public static void injectMaybeSquareDevice(RootView instance,
      MaybeSquareDevice maybeSquareDevice) {
    instance.maybeSquareDevice = maybeSquareDevice;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.api.RootView.features")
  public static void injectFeatures(RootView instance, Features features) {
    instance.features = features;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.api.RootView.tutorialCoordinator")
  public static void injectTutorialCoordinator(RootView instance,
      TutorialCoordinator tutorialCoordinator) {
    instance.tutorialCoordinator = tutorialCoordinator;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.api.RootView.readerMessageBar")
  public static void injectReaderMessageBar(RootView instance,
      ReaderMessageBar readerMessageBar) {
    // Last of the seven writes; once it returns, every field this injector knows about holds its
    // provider's value.
    instance.readerMessageBar = readerMessageBar;
  }
}
