/*
 * Builds SelectMethodScreensFactory instances for the dependency graph from two providers, an
 * analytics sink and a formatter for Money values. The constructor only stores the providers, and
 * get() resolves both and hands them to the SelectMethodScreensFactory constructor through
 * newInstance.
 */
package com.squareup.tenderpayment;

import com.squareup.analytics.Analytics;
import com.squareup.protos.common.Money;
import com.squareup.text.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectMethodScreensFactory_Factory
    implements Factory<SelectMethodScreensFactory> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<Formatter<Money>> moneyFormatterProvider;

  public SelectMethodScreensFactory_Factory(
      Provider<Analytics> analyticsProvider,
      Provider<Formatter<Money>> moneyFormatterProvider) {
    this.analyticsProvider = analyticsProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
  }

  @Override
  public SelectMethodScreensFactory get() {
    // Both providers are queried on every call, so each get() returns a new
    // SelectMethodScreensFactory. Whether the analytics and formatter objects are shared between
    // those instances depends on how the providers are bound.
    return newInstance(analyticsProvider.get(), moneyFormatterProvider.get());
  }

  public static SelectMethodScreensFactory_Factory create(
      Provider<Analytics> analyticsProvider,
      Provider<Formatter<Money>> moneyFormatterProvider) {
    return new SelectMethodScreensFactory_Factory(analyticsProvider, moneyFormatterProvider);
  }

  /**
   * Proxies {@link SelectMethodScreensFactory#SelectMethodScreensFactory}.
   */
  public static SelectMethodScreensFactory newInstance(Analytics analytics,
      Formatter<Money> moneyFormatter) {
    return new SelectMethodScreensFactory(analytics, moneyFormatter);
  }
}
