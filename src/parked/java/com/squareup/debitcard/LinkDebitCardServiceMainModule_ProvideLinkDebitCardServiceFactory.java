/*
 * Supplies a LinkDebitCardService for Dagger injection. get() takes a ServiceCreator from the
 * provider on each call and passes it to the module's provideLinkDebitCardService, and create()
 * wraps a provider in a new factory.
 */
package com.squareup.debitcard;

import com.squareup.api.ServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LinkDebitCardServiceMainModule_ProvideLinkDebitCardServiceFactory
    implements Factory<LinkDebitCardService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public LinkDebitCardServiceMainModule_ProvideLinkDebitCardServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public LinkDebitCardService get() {
    return provideLinkDebitCardService(serviceCreatorProvider.get());
  }

  public static LinkDebitCardServiceMainModule_ProvideLinkDebitCardServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new LinkDebitCardServiceMainModule_ProvideLinkDebitCardServiceFactory(
        serviceCreatorProvider);
  }

  public static LinkDebitCardService provideLinkDebitCardService(ServiceCreator serviceCreator) {
    // A null from the module method fails here with the given message instead of being injected.
    return Preconditions.checkNotNull(
        LinkDebitCardServiceMainModule.provideLinkDebitCardService(serviceCreator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
