/*
 * Copies a presenter from a provider into the presenter field of a CardReaderDetailCardView, using
 * Dagger's member injection.
 */
package com.squareup.ui.settings.paymentdevices;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CardReaderDetailCardView_MembersInjector implements MembersInjector<CardReaderDetailCardView> {
  private final Provider<CardReaderDetailCardScreen.Presenter> presenterProvider;

  public CardReaderDetailCardView_MembersInjector(
      Provider<CardReaderDetailCardScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CardReaderDetailCardView> create(
      Provider<CardReaderDetailCardScreen.Presenter> presenterProvider) {
    return new CardReaderDetailCardView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CardReaderDetailCardView instance) {
    // Asks the provider for a presenter on every call, so whether injected views share one
    // presenter depends on how the provider is scoped.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * The annotation names the exact field that injectPresenter writes.
   */
  @InjectedFieldSignature("com.squareup.ui.settings.paymentdevices.CardReaderDetailCardView.presenter")
  public static void injectPresenter(CardReaderDetailCardView instance,
      CardReaderDetailCardScreen.Presenter presenter) {
    // A direct field write, so presenter must stay visible to this package and cannot become
    // private.
    instance.presenter = presenter;
  }
}
