/*
 * Sets SendMessageView's presenter field from a provider. injectPresenter accepts an Object and
 * casts it, so passing anything other than a SendMessageScreen.Presenter throws
 * ClassCastException.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SendMessageView_MembersInjector implements MembersInjector<SendMessageView> {
  private final Provider<SendMessageScreen.Presenter> presenterProvider;

  public SendMessageView_MembersInjector(Provider<SendMessageScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SendMessageView> create(
      Provider<SendMessageScreen.Presenter> presenterProvider) {
    return new SendMessageView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SendMessageView instance) {
    // Calls the provider once per injection. Whether the same scoped Presenter comes back depends
    // on the provider.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.SendMessageView.presenter")
  public static void injectPresenter(SendMessageView instance, Object presenter) {
    instance.presenter = (SendMessageScreen.Presenter) presenter;
  }
}
