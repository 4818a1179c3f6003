/*
 * Supplies InvoiceFileAttachmentService on request: get takes a ServiceCreator from the stored
 * provider and passes it to ServicesReleaseModule.provideInvoiceFileAttachmentService. That method
 * expects the @RetrofitAuthenticated creator, unlike client invoices, which use the proto creator.
 */
package com.squareup.api;

import com.squareup.server.invoices.InvoiceFileAttachmentService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServicesReleaseModule_ProvideInvoiceFileAttachmentServiceFactory implements Factory<InvoiceFileAttachmentService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public ServicesReleaseModule_ProvideInvoiceFileAttachmentServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public InvoiceFileAttachmentService get() {
    // A new service is built on each call, since the factory keeps no instance; one shared
    // instance has to come from whatever wraps it.
    return provideInvoiceFileAttachmentService(serviceCreatorProvider.get());
  }

  public static ServicesReleaseModule_ProvideInvoiceFileAttachmentServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new ServicesReleaseModule_ProvideInvoiceFileAttachmentServiceFactory(serviceCreatorProvider);
  }

  public static InvoiceFileAttachmentService provideInvoiceFileAttachmentService(
      ServiceCreator serviceCreator) {
    return Preconditions.checkNotNull(ServicesReleaseModule.provideInvoiceFileAttachmentService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
