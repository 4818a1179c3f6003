/*
 * Injects SaveCardVerifyPostalCodeScreen.Presenter into a SaveCardVerifyPostalCodeView. create
 * wraps a provider, injectMembers pulls a presenter from it on each call, and injectPresenter
 * assigns the view's package-private field directly.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SaveCardVerifyPostalCodeView_MembersInjector
    implements MembersInjector<SaveCardVerifyPostalCodeView> {
  private final Provider<SaveCardVerifyPostalCodeScreen.Presenter> presenterProvider;

  public SaveCardVerifyPostalCodeView_MembersInjector(
      Provider<SaveCardVerifyPostalCodeScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SaveCardVerifyPostalCodeView> create(
      Provider<SaveCardVerifyPostalCodeScreen.Presenter> presenterProvider) {
    return new SaveCardVerifyPostalCodeView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SaveCardVerifyPostalCodeView instance) {
    // Because the presenter is scoped @SingleIn to this screen, repeated calls within one
    // component get the same presenter instance.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.SaveCardVerifyPostalCodeView.presenter")
  public static void injectPresenter(
      SaveCardVerifyPostalCodeView instance, SaveCardVerifyPostalCodeScreen.Presenter presenter) {
    // A direct assignment, which works only because the view's presenter field is not private.
    instance.presenter = presenter;
  }
}
