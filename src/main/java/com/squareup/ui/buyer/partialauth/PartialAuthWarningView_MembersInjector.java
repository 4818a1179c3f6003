/*
 * Sets the single presenter field of a PartialAuthWarningView from a Dagger provider.
 * injectMembers takes one presenter from the provider on every call and assigns it directly.
 */
package com.squareup.ui.buyer.partialauth;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PartialAuthWarningView_MembersInjector implements MembersInjector<PartialAuthWarningView> {
  private final Provider<PartialAuthWarningPresenter> presenterProvider;

  public PartialAuthWarningView_MembersInjector(
      Provider<PartialAuthWarningPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PartialAuthWarningView> create(
      Provider<PartialAuthWarningPresenter> presenterProvider) {
    return new PartialAuthWarningView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PartialAuthWarningView instance) {
    // One provider get() call per injection; whether the presenter is shared depends on its
    // screen-scoped binding.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.partialauth.PartialAuthWarningView.presenter")
  public static void injectPresenter(PartialAuthWarningView instance,
      PartialAuthWarningPresenter presenter) {
    instance.presenter = presenter;
  }
}
