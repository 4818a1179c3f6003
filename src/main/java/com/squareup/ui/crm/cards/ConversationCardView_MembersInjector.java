/*
 * Sets ConversationCardView's presenter field. injectMembers pulls one value from the provider and
 * hands it to injectPresenter, which casts it to ConversationCardScreen.Presenter.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ConversationCardView_MembersInjector
    implements MembersInjector<ConversationCardView> {
  private final Provider<ConversationCardScreen.Presenter> presenterProvider;

  public ConversationCardView_MembersInjector(
      Provider<ConversationCardScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ConversationCardView> create(
      Provider<ConversationCardScreen.Presenter> presenterProvider) {
    return new ConversationCardView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ConversationCardView instance) {
    // Whether repeated calls get the same Presenter depends on the provider's binding; the
    // Presenter class carries the screen's SingleIn scope.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.ConversationCardView.presenter")
  public static void injectPresenter(ConversationCardView instance, Object presenter) {
    // The parameter is typed Object, so a wrong type only fails here at runtime.
    instance.presenter = (ConversationCardScreen.Presenter) presenter;
  }
}
