/*
 * Injects the screen-scoped SaveCardSpinnerScreen.Presenter into a SaveCardSpinnerView.
 * injectMembers gets an instance from the provider and passes it to injectPresenter, which assigns
 * the view's field directly.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SaveCardSpinnerView_MembersInjector
    implements MembersInjector<SaveCardSpinnerView> {
  private final Provider<SaveCardSpinnerScreen.Presenter> presenterProvider;

  public SaveCardSpinnerView_MembersInjector(
      Provider<SaveCardSpinnerScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SaveCardSpinnerView> create(
      Provider<SaveCardSpinnerScreen.Presenter> presenterProvider) {
    return new SaveCardSpinnerView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SaveCardSpinnerView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.SaveCardSpinnerView.presenter")
  public static void injectPresenter(
      SaveCardSpinnerView instance, Object presenter) {
    // The parameter is typed Object, so this cast throws ClassCastException if anything other than
    // a Presenter is passed.
    instance.presenter = (SaveCardSpinnerScreen.Presenter) presenter;
  }
}
