/*
 * Dagger Factory for TicketsService. It stores a Provider for the ServiceCreator, resolves it on
 * each get(), and passes it through a static wrapper. That wrapper calls the module's
 * provideTicketService and throws if the result is null. No service is cached, so each get() goes
 * back to the module.
 */
package com.squareup.server.tickets;

import com.squareup.api.ServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TicketsServiceModule_ProvideTicketServiceFactory implements Factory<TicketsService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public TicketsServiceModule_ProvideTicketServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public TicketsService get() {
    // The ServiceCreator is resolved on this call, not at construction.
    return provideTicketService(serviceCreatorProvider.get());
  }

  public static TicketsServiceModule_ProvideTicketServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new TicketsServiceModule_ProvideTicketServiceFactory(serviceCreatorProvider);
  }

  public static TicketsService provideTicketService(ServiceCreator serviceCreator) {
    // Throws a NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(TicketsServiceModule.provideTicketService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
