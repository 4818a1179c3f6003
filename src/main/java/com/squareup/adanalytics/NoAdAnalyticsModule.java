package com.squareup.adanalytics;

import dagger.Binds;

/** Binds {@link AdAnalytics} to the implementation that records nothing. */
@dagger.Module
public abstract class NoAdAnalyticsModule {
  @Binds abstract AdAnalytics bindAdAnalytics(AdAnalytics.NoAdAnalytics noAdAnalytics);
}
