/*
 * Dagger Factory for TerminalCheckoutsService backed by the module's provideCheckoutsService. It
 * keeps a Provider for the ServiceCreator and resolves it only when get() runs. It then forwards
 * the creator through a static wrapper that throws when the module returns null. The factory
 * caches nothing, so repeated get() calls each ask the module for a service.
 */
package com.squareup.server.terminal.checkouts;

import com.squareup.api.ServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonTerminalCheckoutsServiceModule_ProvideCheckoutsServiceFactory implements Factory<TerminalCheckoutsService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public CommonTerminalCheckoutsServiceModule_ProvideCheckoutsServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public TerminalCheckoutsService get() {
    // The ServiceCreator is obtained here on each call, not in the constructor.
    return provideCheckoutsService(serviceCreatorProvider.get());
  }

  /**
   * Static creation method, equivalent to calling the constructor.
   */
  public static CommonTerminalCheckoutsServiceModule_ProvideCheckoutsServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new CommonTerminalCheckoutsServiceModule_ProvideCheckoutsServiceFactory(serviceCreatorProvider);
  }

  public static TerminalCheckoutsService provideCheckoutsService(ServiceCreator serviceCreator) {
    // Throws a NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(CommonTerminalCheckoutsServiceModule.provideCheckoutsService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
