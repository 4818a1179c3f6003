/*
 * Injects CustomerScreen.Presenter into CustomerSaveCardView's presenter field through a Provider,
 * which the screen's Dagger component uses when the view calls inject.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CustomerSaveCardView_MembersInjector
    implements MembersInjector<CustomerSaveCardView> {
  private final Provider<CustomerSaveCardScreen.Presenter> presenterProvider;

  public CustomerSaveCardView_MembersInjector(
      Provider<CustomerSaveCardScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CustomerSaveCardView> create(
      Provider<CustomerSaveCardScreen.Presenter> presenterProvider) {
    return new CustomerSaveCardView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CustomerSaveCardView instance) {
    // A new value is taken from the provider on each call; the @SingleIn scope on the presenter
    // decides whether it is shared.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.CustomerSaveCardView.presenter")
  public static void injectPresenter(
      CustomerSaveCardView instance, Object presenter) {
    // The parameter is typed Object, so a value of another type fails here with a
    // ClassCastException.
    instance.presenter = (CustomerSaveCardScreen.Presenter) presenter;
  }
}
