/*
 * Supplies a CustomReportService for Dagger injection. get() takes a ServiceCreator from the
 * provider on each call and passes it to the module's provideRealCustomReportService, and create()
 * wraps a provider in a new factory.
 */
package com.squareup.customreport.data.service;

import com.squareup.api.ServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomReportServiceCommonModule_ProvideRealCustomReportServiceFactory
    implements Factory<CustomReportService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public CustomReportServiceCommonModule_ProvideRealCustomReportServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public CustomReportService get() {
    return provideRealCustomReportService(serviceCreatorProvider.get());
  }

  public static CustomReportServiceCommonModule_ProvideRealCustomReportServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new CustomReportServiceCommonModule_ProvideRealCustomReportServiceFactory(
        serviceCreatorProvider);
  }

  public static CustomReportService provideRealCustomReportService(
      ServiceCreator serviceCreator) {
    // A null from the module method fails here with the given message instead of being injected.
    return Preconditions.checkNotNull(
        CustomReportServiceCommonModule.provideRealCustomReportService(serviceCreator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
