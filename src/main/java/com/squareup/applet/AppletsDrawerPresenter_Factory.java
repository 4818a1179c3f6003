/*
 * Builds AppletsDrawerPresenter instances from six providers. get() resolves each provider at call
 * time, so every call yields a new presenter built from whatever the providers return then. Only
 * the PosContainer is not resolved; it is passed as a lazy handle and fetched on first use rather
 * than during construction. create and the constructor only store providers, and get forwards to
 * newInstance, which is the plain constructor call.
 */
package com.squareup.applet;

import com.squareup.analytics.Analytics;
import com.squareup.settings.server.Features;
import com.squareup.ui.main.PosContainer;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppletsDrawerPresenter_Factory implements Factory<AppletsDrawerPresenter> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<Applets> appletsProvider;

  private final Provider<PosContainer> posContainerProvider;

  private final Provider<AppletSelection> appletSelectionProvider;

  private final Provider<AppletsDrawerRunner> appletsDrawerRunnerProvider;

  private final Provider<Features> featuresProvider;

  public AppletsDrawerPresenter_Factory(
      Provider<Analytics> analyticsProvider,
      Provider<Applets> appletsProvider,
      Provider<PosContainer> posContainerProvider,
      Provider<AppletSelection> appletSelectionProvider,
      Provider<AppletsDrawerRunner> appletsDrawerRunnerProvider,
      Provider<Features> featuresProvider) {
    this.analyticsProvider = analyticsProvider;
    this.appletsProvider = appletsProvider;
    this.posContainerProvider = posContainerProvider;
    this.appletSelectionProvider = appletSelectionProvider;
    this.appletsDrawerRunnerProvider = appletsDrawerRunnerProvider;
    this.featuresProvider = featuresProvider;
  }

  @Override
  public AppletsDrawerPresenter get() {
    return newInstance(
        analyticsProvider.get(),
        appletsProvider.get(),
        DoubleCheck.lazy(posContainerProvider),
        appletSelectionProvider.get(),
        appletsDrawerRunnerProvider.get(),
        featuresProvider.get());
  }

  public static AppletsDrawerPresenter_Factory create(
      Provider<Analytics> analyticsProvider,
      Provider<Applets> appletsProvider,
      Provider<PosContainer> posContainerProvider,
      Provider<AppletSelection> appletSelectionProvider,
      Provider<AppletsDrawerRunner> appletsDrawerRunnerProvider,
      Provider<Features> featuresProvider) {
    return new AppletsDrawerPresenter_Factory(
        analyticsProvider,
        appletsProvider,
        posContainerProvider,
        appletSelectionProvider,
        appletsDrawerRunnerProvider,
        featuresProvider);
  }

  /**
   * Takes already-resolved values, so a presenter can be built without providers; the argument
   * order must match the presenter's constructor.
   */
  public static AppletsDrawerPresenter newInstance(
      Analytics analytics,
      Applets applets,
      Lazy<PosContainer> posContainer,
      AppletSelection appletSelection,
      AppletsDrawerRunner appletsDrawerRunner,
      Features features) {
    return new AppletsDrawerPresenter(
        analytics, applets, posContainer, appletSelection, appletsDrawerRunner, features);
  }
}
