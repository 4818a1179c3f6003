/*
 * Fills the presenter field of a DippedCardSpinnerView with an instance from the supplied
 * provider, so the view gets its presenter through Dagger member injection.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DippedCardSpinnerView_MembersInjector
    implements MembersInjector<DippedCardSpinnerView> {
  private final Provider<DippedCardSpinnerScreen.Presenter> presenterProvider;

  public DippedCardSpinnerView_MembersInjector(
      Provider<DippedCardSpinnerScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DippedCardSpinnerView> create(
      Provider<DippedCardSpinnerScreen.Presenter> presenterProvider) {
    return new DippedCardSpinnerView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DippedCardSpinnerView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.DippedCardSpinnerView.presenter")
  public static void injectPresenter(
      DippedCardSpinnerView instance, Object presenter) {
    // The parameter is typed Object, so passing anything other than the presenter fails here with
    // a ClassCastException.
    instance.presenter = (DippedCardSpinnerScreen.Presenter) presenter;
  }
}
