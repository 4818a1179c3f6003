/*
 * Supplies Flow by resolving MainActivityContainer and calling the module's provideFlow, which
 * already throws IllegalStateException when the container has no Flow. The null check here only
 * covers a null return from that method.
 */
package com.squareup.ui.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import shadow.flow.Flow;

public final class CommonMainActivityModule_ProvideFlowFactory implements Factory<Flow> {
  private final Provider<MainActivityContainer> containerProvider;

  public CommonMainActivityModule_ProvideFlowFactory(
      Provider<MainActivityContainer> containerProvider) {
    this.containerProvider = containerProvider;
  }

  @Override
  public Flow get() {
    // The container is looked up on every call, so the result reflects the container's current
    // Flow.
    return provideFlow(containerProvider.get());
  }

  public static CommonMainActivityModule_ProvideFlowFactory create(
      Provider<MainActivityContainer> containerProvider) {
    return new CommonMainActivityModule_ProvideFlowFactory(containerProvider);
  }

  public static Flow provideFlow(MainActivityContainer container) {
    return Preconditions.checkNotNull(
        CommonMainActivityModule.provideFlow(container),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
