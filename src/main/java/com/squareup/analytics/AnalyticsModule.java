/*
 * Binds the Analytics interface to EventStreamAnalytics, so injecting Analytics yields that
 * implementation.
 */
package com.squareup.analytics;

import dagger.Binds;

@dagger.Module
public abstract class AnalyticsModule {
  @Binds abstract Analytics provideAnalytics(EventStreamAnalytics registerAnalytics);
}
