/*
 * Dagger Factory for RemoveTenderService, whose type comes from the com.squareup.tenders package.
 * It stores a Provider for the ServiceCreator and resolves it on each get(). The creator is then
 * handed to the static provideRemoveTendersService, which calls the module's method and rejects a
 * null result. No instance is kept, so every get() builds through the module again.
 */
package com.squareup.server.tenders;

import com.squareup.api.ServiceCreator;
import com.squareup.tenders.RemoveTenderService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoveTenderServiceModule_ProvideRemoveTendersServiceFactory implements Factory<RemoveTenderService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public RemoveTenderServiceModule_ProvideRemoveTendersServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public RemoveTenderService get() {
    // The ServiceCreator is resolved on this call, not when the factory is built.
    return provideRemoveTendersService(serviceCreatorProvider.get());
  }

  /**
   * Static creation method, equivalent to calling the constructor.
   */
  public static RemoveTenderServiceModule_ProvideRemoveTendersServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new RemoveTenderServiceModule_ProvideRemoveTendersServiceFactory(serviceCreatorProvider);
  }

  public static RemoveTenderService provideRemoveTendersService(ServiceCreator serviceCreator) {
    // Throws a NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(RemoveTenderServiceModule.provideRemoveTendersService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
