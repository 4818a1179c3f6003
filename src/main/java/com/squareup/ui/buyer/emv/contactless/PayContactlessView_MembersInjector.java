/*
 * Fills the presenter field of PayContactlessView from a Provider. injectMembers takes a presenter
 * from the provider on each call and passes it to injectPresenter, which assigns the field
 * directly. create is a static factory that wraps the provider.
 */
package com.squareup.ui.buyer.emv.contactless;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PayContactlessView_MembersInjector implements
    MembersInjector<PayContactlessView> {
  private final Provider<PayContactlessScreen.Presenter> presenterProvider;

  public PayContactlessView_MembersInjector(
      Provider<PayContactlessScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PayContactlessView> create(
      Provider<PayContactlessScreen.Presenter> presenterProvider) {
    return new PayContactlessView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PayContactlessView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.emv.contactless.PayContactlessView.presenter")
  public static void injectPresenter(PayContactlessView instance,
      PayContactlessScreen.Presenter presenter) {
    // The field is package-private, so a class in the same package can assign it without
    // reflection.
    instance.presenter = presenter;
  }
}
