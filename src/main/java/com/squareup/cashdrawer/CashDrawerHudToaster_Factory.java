/*
 * Dagger factory for CashDrawerHudToaster. Each get() pulls a fresh value from the four providers,
 * tracker, toaster, resources and analytics, and hands them to newInstance. That method calls the
 * constructor, which builds the tracker listener but does not register it.
 */
package com.squareup.cashdrawer;

import com.squareup.analytics.Analytics;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.util.Res;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CashDrawerHudToaster_Factory implements Factory<CashDrawerHudToaster> {
  private final Provider<CashDrawerTracker> cashDrawerTrackerProvider;
  private final Provider<HudToaster> hudToasterProvider;
  private final Provider<Res> resProvider;
  private final Provider<Analytics> analyticsProvider;

  public CashDrawerHudToaster_Factory(Provider<CashDrawerTracker> cashDrawerTrackerProvider,
      Provider<HudToaster> hudToasterProvider, Provider<Res> resProvider,
      Provider<Analytics> analyticsProvider) {
    this.cashDrawerTrackerProvider = cashDrawerTrackerProvider;
    this.hudToasterProvider = hudToasterProvider;
    this.resProvider = resProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override public CashDrawerHudToaster get() {
    // Nothing is cached here; any single-instance rule comes from the component that owns this
    // factory.
    return newInstance(cashDrawerTrackerProvider.get(), hudToasterProvider.get(), resProvider.get(),
        analyticsProvider.get());
  }

  /**
   * Only stores the providers; resolution waits until get().
   */
  public static CashDrawerHudToaster_Factory create(
      Provider<CashDrawerTracker> cashDrawerTrackerProvider,
      Provider<HudToaster> hudToasterProvider, Provider<Res> resProvider,
      Provider<Analytics> analyticsProvider) {
    return new CashDrawerHudToaster_Factory(cashDrawerTrackerProvider, hudToasterProvider,
        resProvider, analyticsProvider);
  }

  /**
   * Argument order must match the CashDrawerHudToaster constructor.
   */
  public static CashDrawerHudToaster newInstance(CashDrawerTracker cashDrawerTracker,
      HudToaster hudToaster, Res res, Analytics analytics) {
    return new CashDrawerHudToaster(cashDrawerTracker, hudToaster, res, analytics);
  }
}
