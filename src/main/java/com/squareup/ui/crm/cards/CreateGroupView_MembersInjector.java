/*
 * Fills CreateGroupView's presenter field from a provider. injectMembers asks the provider for one
 * Presenter per call and passes it to injectPresenter. injectPresenter takes an Object and casts
 * it to the Presenter type.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CreateGroupView_MembersInjector implements MembersInjector<CreateGroupView> {
  private final Provider<CreateGroupScreen.Presenter> presenterProvider;

  public CreateGroupView_MembersInjector(Provider<CreateGroupScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CreateGroupView> create(
      Provider<CreateGroupScreen.Presenter> presenterProvider) {
    return new CreateGroupView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CreateGroupView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.CreateGroupView.presenter")
  public static void injectPresenter(
      CreateGroupView instance, Object presenter) {
    instance.presenter = (CreateGroupScreen.Presenter) presenter;
  }
}
