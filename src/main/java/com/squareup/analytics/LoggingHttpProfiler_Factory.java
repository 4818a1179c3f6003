/*
 * Dagger factory for LoggingHttpProfiler. get() wraps each provider with DoubleCheck.lazy, so the
 * logger and Analytics are not resolved when the profiler is built. Each is resolved on the first
 * get() of its Lazy and then reused.
 */
package com.squareup.analytics;

import com.squareup.log.OhSnapLogger;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoggingHttpProfiler_Factory implements Factory<LoggingHttpProfiler> {
  private final Provider<OhSnapLogger> ohSnapLoggerProvider;

  private final Provider<Analytics> analyticsProvider;

  public LoggingHttpProfiler_Factory(
      Provider<OhSnapLogger> ohSnapLoggerProvider, Provider<Analytics> analyticsProvider) {
    this.ohSnapLoggerProvider = ohSnapLoggerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public LoggingHttpProfiler get() {
    return newInstance(
        DoubleCheck.lazy(ohSnapLoggerProvider),
        DoubleCheck.lazy(analyticsProvider));
  }

  public static LoggingHttpProfiler_Factory create(
      Provider<OhSnapLogger> ohSnapLoggerProvider, Provider<Analytics> analyticsProvider) {
    return new LoggingHttpProfiler_Factory(ohSnapLoggerProvider, analyticsProvider);
  }

  /**
   * Takes ready-made Lazy values, for callers that build them themselves.
   */
  public static LoggingHttpProfiler newInstance(
      Lazy<OhSnapLogger> ohSnapLogger, Lazy<Analytics> analytics) {
    return new LoggingHttpProfiler(ohSnapLogger, analytics);
  }
}
