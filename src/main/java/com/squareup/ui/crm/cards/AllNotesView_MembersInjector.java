/*
 * Fills the presenter field of an all-notes view. injectMembers takes a value from the provider on
 * each call and passes it to injectPresenter, which casts it and assigns the field.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AllNotesView_MembersInjector implements MembersInjector<AllNotesView> {
  private final Provider<AllNotesScreen.Presenter> presenterProvider;

  public AllNotesView_MembersInjector(Provider<AllNotesScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AllNotesView> create(
      Provider<AllNotesScreen.Presenter> presenterProvider) {
    return new AllNotesView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AllNotesView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.AllNotesView.presenter")
  public static void injectPresenter(AllNotesView instance, Object presenter) {
    instance.presenter = (AllNotesScreen.Presenter) presenter;
  }
}
