/*
 * Injects AuthSpinnerView's presenter field from a Provider of AuthSpinnerPresenter. injectMembers
 * fetches the presenter from the provider on every call and passes it to injectPresenter, which
 * writes the package-visible field directly; create builds the injector from the provider.
 */
package com.squareup.ui.buyer.auth;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AuthSpinnerView_MembersInjector implements MembersInjector<AuthSpinnerView> {
  private final Provider<AuthSpinnerPresenter> presenterProvider;

  public AuthSpinnerView_MembersInjector(Provider<AuthSpinnerPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AuthSpinnerView> create(
      Provider<AuthSpinnerPresenter> presenterProvider) {
    return new AuthSpinnerView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AuthSpinnerView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.auth.AuthSpinnerView.presenter")
  public static void injectPresenter(AuthSpinnerView instance, AuthSpinnerPresenter presenter) {
    instance.presenter = presenter;
  }
}
