/*
 * Sets CustomerActivityView's presenter field for Dagger: injectMembers asks the provider for a
 * value on every call and hands it to the static injectPresenter, which casts it to
 * CustomerActivityScreen.Presenter and stores it.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CustomerActivityView_MembersInjector implements MembersInjector<CustomerActivityView> {
  private final Provider<CustomerActivityScreen.Presenter> presenterProvider;

  public CustomerActivityView_MembersInjector(
      Provider<CustomerActivityScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CustomerActivityView> create(
      Provider<CustomerActivityScreen.Presenter> presenterProvider) {
    return new CustomerActivityView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CustomerActivityView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.CustomerActivityView.presenter")
  public static void injectPresenter(CustomerActivityView instance,
      Object presenter) {
    // Because the parameter is Object, a wrong type surfaces here as a ClassCastException rather
    // than at compile time.
    instance.presenter = (CustomerActivityScreen.Presenter) presenter;
  }
}
