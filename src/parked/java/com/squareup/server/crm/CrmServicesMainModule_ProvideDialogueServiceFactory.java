/*
 * Supplies a DialogueService by drawing a ServiceCreator from its provider on every get() and
 * handing it to CrmServicesMainModule.provideDialogueService, keeping no instance between calls. A
 * null from the module method raises a NullPointerException instead of being returned.
 */
package com.squareup.server.crm;

import com.squareup.api.ServiceCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CrmServicesMainModule_ProvideDialogueServiceFactory implements Factory<DialogueService> {
  private final Provider<ServiceCreator> serviceCreatorProvider;

  public CrmServicesMainModule_ProvideDialogueServiceFactory(
      Provider<ServiceCreator> serviceCreatorProvider) {
    this.serviceCreatorProvider = serviceCreatorProvider;
  }

  @Override
  public DialogueService get() {
    return provideDialogueService(serviceCreatorProvider.get());
  }

  /**
   * Static counterpart of the constructor; the provider is only stored, and is first queried when
   * get() runs.
   */
  public static CrmServicesMainModule_ProvideDialogueServiceFactory create(
      Provider<ServiceCreator> serviceCreatorProvider) {
    return new CrmServicesMainModule_ProvideDialogueServiceFactory(serviceCreatorProvider);
  }

  public static DialogueService provideDialogueService(ServiceCreator serviceCreator) {
    return Preconditions.checkNotNull(CrmServicesMainModule.provideDialogueService(serviceCreator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
