/*
 * Supplies a RolodexService by drawing a ServiceCreator from its provider on every get() and
 * handing it to CrmServicesMainModule.provideRolodexService, keeping no instance between calls. A
 * null from the module method raises a NullPointerException instead of being returned.
 */
package com.squareup.server.crm;

import com.squareup.api.ServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CrmServicesMainModule_ProvideRolodexServiceFactory implements Factory<RolodexService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public CrmServicesMainModule_ProvideRolodexServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public RolodexService get() {
    return provideRolodexService(serviceCreatorProvider.get());
  }

  /**
   * Static counterpart of the constructor; the provider is only stored, and is first queried when
   * get() runs.
   */
  public static CrmServicesMainModule_ProvideRolodexServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new CrmServicesMainModule_ProvideRolodexServiceFactory(serviceCreatorProvider);
  }

  public static RolodexService provideRolodexService(ServiceCreator serviceCreator) {
    return Preconditions.checkNotNull(CrmServicesMainModule.provideRolodexService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
