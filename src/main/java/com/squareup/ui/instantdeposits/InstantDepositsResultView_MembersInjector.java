/*
 * Fills the result view's presenter field. The create factory wraps a presenter provider, and each
 * injectMembers call fetches a presenter from it and assigns it through the static
 * injectPresenter.
 */
package com.squareup.ui.instantdeposits;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class InstantDepositsResultView_MembersInjector implements MembersInjector<InstantDepositsResultView> {
  private final Provider<InstantDepositsResultPresenter> presenterProvider;

  public InstantDepositsResultView_MembersInjector(
      Provider<InstantDepositsResultPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<InstantDepositsResultView> create(
      Provider<InstantDepositsResultPresenter> presenterProvider) {
    return new InstantDepositsResultView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(InstantDepositsResultView instance) {
    // Fetches from the provider on every call, so whether views share a presenter depends on the
    // provider's scoping.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.instantdeposits.InstantDepositsResultView.presenter")
  public static void injectPresenter(
      InstantDepositsResultView instance, Object presenter) {
    instance.presenter = (InstantDepositsResultPresenter) presenter;
  }
}
