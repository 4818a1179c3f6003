/*
 * Sets ChooseGroupsView's injected presenter field. injectMembers takes a value from the provider
 * and passes it to injectPresenter, which casts it to the Presenter type. The provider's binding,
 * not this class, decides whether calls share one Presenter.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ChooseGroupsView_MembersInjector implements MembersInjector<ChooseGroupsView> {
  private final Provider<ChooseGroupsScreen.Presenter> presenterProvider;

  public ChooseGroupsView_MembersInjector(
      Provider<ChooseGroupsScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChooseGroupsView> create(
      Provider<ChooseGroupsScreen.Presenter> presenterProvider) {
    return new ChooseGroupsView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChooseGroupsView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.ChooseGroupsView.presenter")
  public static void injectPresenter(ChooseGroupsView instance, Object presenter) {
    // The parameter is typed Object, so a wrong type fails here at runtime with
    // ClassCastException.
    instance.presenter = (ChooseGroupsScreen.Presenter) presenter;
  }
}
