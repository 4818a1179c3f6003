/*
 * Dagger factory for EsLogger, which has no dependencies. create() returns one shared factory held
 * in InstanceHolder, while get() and newInstance() each build a new logger.
 */
package com.squareup.server.analytics;

import dagger.internal.Factory;

public final class EsLogger_Factory implements Factory<EsLogger> {
  @Override public EsLogger get() {
    return new EsLogger();
  }

  public static EsLogger_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EsLogger newInstance() {
    return new EsLogger();
  }

  private static final class InstanceHolder {
    static final EsLogger_Factory INSTANCE = new EsLogger_Factory();
  }
}
