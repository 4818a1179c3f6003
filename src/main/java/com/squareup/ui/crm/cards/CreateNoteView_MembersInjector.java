/*
 * Sets CreateNoteView's presenter field for Dagger: injectMembers takes a value from the provider
 * on each call and passes it to the static injectPresenter, which casts it and writes it into the
 * view.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CreateNoteView_MembersInjector implements MembersInjector<CreateNoteView> {
  private final Provider<CreateNoteScreen.Presenter> presenterProvider;

  public CreateNoteView_MembersInjector(Provider<CreateNoteScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CreateNoteView> create(
      Provider<CreateNoteScreen.Presenter> presenterProvider) {
    return new CreateNoteView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CreateNoteView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.CreateNoteView.presenter")
  public static void injectPresenter(CreateNoteView instance,
      Object presenter) {
    // The parameter is typed Object, so a value that is not a CreateNoteScreen.Presenter fails
    // here with ClassCastException.
    instance.presenter = (CreateNoteScreen.Presenter) presenter;
  }
}
