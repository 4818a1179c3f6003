/*
 * Stateless Dagger factory for ProcessUniqueId. create() returns a single shared factory from a
 * holder class loaded on first use, and get() calls the no-argument constructor each time.
 */
package com.squareup.analytics;

import dagger.internal.Factory;

public final class ProcessUniqueId_Factory implements Factory<ProcessUniqueId> {
  @Override
  public ProcessUniqueId get() {
    return newInstance();
  }

  public static ProcessUniqueId_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProcessUniqueId newInstance() {
    return new ProcessUniqueId();
  }

  private static final class InstanceHolder {
    private static final ProcessUniqueId_Factory INSTANCE = new ProcessUniqueId_Factory();
  }
}
