/*
 * Fills the presenter field of ChooseCustomer3ViewV2 with a Presenter taken from the provider on
 * every injectMembers call.
 */
package com.squareup.ui.crm.v2;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ChooseCustomer3ViewV2_MembersInjector implements MembersInjector<ChooseCustomer3ViewV2> {
  private final Provider<ChooseCustomer3ScreenV2.Presenter> presenterProvider;

  public ChooseCustomer3ViewV2_MembersInjector(Provider<ChooseCustomer3ScreenV2.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChooseCustomer3ViewV2> create(
      Provider<ChooseCustomer3ScreenV2.Presenter> presenterProvider) {
    return new ChooseCustomer3ViewV2_MembersInjector(presenterProvider);
  }

  @Override public void injectMembers(ChooseCustomer3ViewV2 instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.ChooseCustomer3ViewV2.presenter")
  public static void injectPresenter(ChooseCustomer3ViewV2 instance, Object presenter) {
    instance.presenter = (ChooseCustomer3ScreenV2.Presenter) presenter;
  }
}
