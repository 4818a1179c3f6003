/*
 * Bridges the pricing engine's analytics callback to the app's Analytics: each rule search is
 * wrapped in a RuleSearchEvent and logged, with no filtering or batching.
 */
package com.squareup.prices;

import com.squareup.analytics.Analytics;
import com.squareup.eventstream.v2.AppEvent;
import com.squareup.shared.pricing.engine.analytics.PricingAnalytics;
import com.squareup.shared.pricing.engine.analytics.RuleSearchMetrics;

public class RealPricingAnalytics implements PricingAnalytics {
  private final Analytics analytics;

  public RealPricingAnalytics(Analytics analytics) {
    this.analytics = analytics;
  }

  @Override public void onRuleSearch(RuleSearchMetrics metrics) {
    logEs2Event(new RuleSearchEvent(metrics));
  }

  private void logEs2Event(AppEvent appEvent) {
    analytics.logEvent(appEvent);
  }
}
