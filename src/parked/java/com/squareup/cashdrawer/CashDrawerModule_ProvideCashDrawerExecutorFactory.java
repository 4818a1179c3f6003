/*
 * Dagger factory that supplies the cash drawer executor by calling
 * CashDrawerModule.provideCashDrawerExecutor on every get(), with no caching.
 */
package com.squareup.cashdrawer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

public final class CashDrawerModule_ProvideCashDrawerExecutorFactory
    implements Factory<Executor> {
  private final CashDrawerModule module;

  public CashDrawerModule_ProvideCashDrawerExecutorFactory(CashDrawerModule module) {
    this.module = module;
  }

  @Override public Executor get() {
    return provideCashDrawerExecutor(module);
  }

  public static CashDrawerModule_ProvideCashDrawerExecutorFactory create(CashDrawerModule module) {
    return new CashDrawerModule_ProvideCashDrawerExecutorFactory(module);
  }

  public static Executor provideCashDrawerExecutor(CashDrawerModule instance) {
    // A null from the module throws here with this message instead of being injected.
    return Preconditions.checkNotNull(instance.provideCashDrawerExecutor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
