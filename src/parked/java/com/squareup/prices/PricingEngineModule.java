/*
 * Supplies the pricing engine and the itemization details loader, one of each per logged-in scope.
 * The engine gets a catalog-logging clock that forwards both elapsed-realtime and uptime reads to
 * the app's Clock, and a RealPricingAnalytics that reports rule searches through Analytics.
 */
package com.squareup.prices;

import com.squareup.analytics.Analytics;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.shared.pricing.engine.PricingEngine;
import com.squareup.shared.pricing.engine.PricingEngineImpl;
import com.squareup.shared.pricing.engine.clienthelpers.ItemizationDetailsLoader;
import com.squareup.util.Clock;

import dagger.Module;
import dagger.Provides;

@Module public abstract class PricingEngineModule {
  @Provides @SingleIn(LoggedInScope.class) public static PricingEngine providePricingEngine(
      Analytics analytics, Clock clock) {
    // The engine expects its own Clock type, so this anonymous adapter bridges the two interfaces
    // without keeping any time of its own.
    return PricingEngineImpl.newPricingEngine(new com.squareup.shared.catalog.logging.Clock() {
      @Override public long getElapsedRealtime() {
        return clock.getElapsedRealtime();
      }

      @Override public long getUptimeMillis() {
        return clock.getUptimeMillis();
      }
    }, new RealPricingAnalytics(analytics));
  }

  @Provides @SingleIn(LoggedInScope.class)
  public static ItemizationDetailsLoader provideItemizationDetailsLoader() {
    return new ItemizationDetailsLoader();
  }
}
