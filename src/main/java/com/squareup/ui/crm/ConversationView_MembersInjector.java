/*
 * Sets the presenter field of a ConversationView for Dagger: injectMembers asks the provider for a
 * ConversationPresenter and hands it to the static injectPresenter, which casts it and assigns it.
 */
package com.squareup.ui.crm;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ConversationView_MembersInjector implements MembersInjector<ConversationView> {
  private final Provider<ConversationPresenter> presenterProvider;

  public ConversationView_MembersInjector(Provider<ConversationPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ConversationView> create(
      Provider<ConversationPresenter> presenterProvider) {
    return new ConversationView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ConversationView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.ConversationView.presenter")
  public static void injectPresenter(
      ConversationView instance, Object presenter) {
    // The parameter is typed Object, so passing anything other than a ConversationPresenter throws
    // ClassCastException here.
    instance.presenter = (ConversationPresenter) presenter;
  }
}
