/*
 * Dagger members injector for ChooseEnumAttributeViewV2 that sets the view's presenter field from
 * a Provider, asking the provider for a presenter each time injectMembers runs.
 */
package com.squareup.ui.crm.v2.profile;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ChooseEnumAttributeViewV2_MembersInjector implements MembersInjector<ChooseEnumAttributeViewV2> {
  private final Provider<ChooseEnumAttributeScreenV2.Presenter> presenterProvider;

  public ChooseEnumAttributeViewV2_MembersInjector(Provider<ChooseEnumAttributeScreenV2.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChooseEnumAttributeViewV2> create(Provider<ChooseEnumAttributeScreenV2.Presenter> presenterProvider) {
    return new ChooseEnumAttributeViewV2_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChooseEnumAttributeViewV2 instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.profile.ChooseEnumAttributeViewV2.presenter")
  public static void injectPresenter(ChooseEnumAttributeViewV2 instance, Object presenter) {
    instance.presenter = (ChooseEnumAttributeScreenV2.Presenter) presenter;
  }
}
