/*
 * A Dagger members injector that fills the presenter field of EmvApprovedView. injectMembers takes
 * one presenter from the provider for each call and passes it to the static injectPresenter.
 * injectPresenter accepts an Object and casts it to EmvApprovedScreen.Presenter before assigning
 * the field.
 */
package com.squareup.ui.buyer.auth;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class EmvApprovedView_MembersInjector implements MembersInjector<EmvApprovedView> {
  private final Provider<EmvApprovedScreen.Presenter> presenterProvider;

  public EmvApprovedView_MembersInjector(Provider<EmvApprovedScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<EmvApprovedView> create(
      Provider<EmvApprovedScreen.Presenter> presenterProvider) {
    return new EmvApprovedView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(EmvApprovedView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.auth.EmvApprovedView.presenter")
  public static void injectPresenter(
      EmvApprovedView instance, Object presenter) {
    // The cast fails at runtime if anything other than an EmvApprovedScreen.Presenter is passed.
    instance.presenter = (EmvApprovedScreen.Presenter) presenter;
  }
}
