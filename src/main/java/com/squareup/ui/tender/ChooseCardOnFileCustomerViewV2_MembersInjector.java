/*
 * Fills the presenter field of ChooseCardOnFileCustomerViewV2. injectMembers takes a presenter
 * from the provider on each call and hands it to the static injectPresenter, which casts its
 * Object argument to the presenter type.
 */
package com.squareup.ui.tender;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ChooseCardOnFileCustomerViewV2_MembersInjector implements MembersInjector<ChooseCardOnFileCustomerViewV2> {
  private final Provider<ChooseCardOnFileCustomerScreenV2.Presenter> presenterProvider;

  public ChooseCardOnFileCustomerViewV2_MembersInjector(
      Provider<ChooseCardOnFileCustomerScreenV2.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChooseCardOnFileCustomerViewV2> create(
      Provider<ChooseCardOnFileCustomerScreenV2.Presenter> presenterProvider) {
    return new ChooseCardOnFileCustomerViewV2_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChooseCardOnFileCustomerViewV2 instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.tender.ChooseCardOnFileCustomerViewV2.presenter")
  public static void injectPresenter(ChooseCardOnFileCustomerViewV2 instance,
      Object presenter) {
    // Passing anything other than a ChooseCardOnFileCustomerScreenV2.Presenter makes this cast
    // throw ClassCastException.
    instance.presenter = (ChooseCardOnFileCustomerScreenV2.Presenter) presenter;
  }
}
