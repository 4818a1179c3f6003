/*
 * Fills ViewNoteView's presenter field for Dagger. injectMembers takes a presenter from the
 * provider and passes it to injectPresenter, which casts it and assigns the field directly, so
 * that field cannot be private.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ViewNoteView_MembersInjector implements MembersInjector<ViewNoteView> {
  private final Provider<ViewNoteScreen.Presenter> presenterProvider;

  public ViewNoteView_MembersInjector(
      Provider<ViewNoteScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ViewNoteView> create(
      Provider<ViewNoteScreen.Presenter> presenterProvider) {
    return new ViewNoteView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ViewNoteView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.ViewNoteView.presenter")
  public static void injectPresenter(ViewNoteView instance, Object presenter) {
    instance.presenter = (ViewNoteScreen.Presenter) presenter;
  }
}
