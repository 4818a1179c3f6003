/*
 * Fills the presenter field of an all-frequent-items view. injectMembers asks the provider for a
 * value on every call and passes it to injectPresenter, which casts it and assigns the field.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AllFrequentItemsView_MembersInjector implements MembersInjector<AllFrequentItemsView> {
  private final Provider<AllFrequentItemsScreen.Presenter> presenterProvider;

  public AllFrequentItemsView_MembersInjector(
      Provider<AllFrequentItemsScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AllFrequentItemsView> create(
      Provider<AllFrequentItemsScreen.Presenter> presenterProvider) {
    return new AllFrequentItemsView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AllFrequentItemsView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.AllFrequentItemsView.presenter")
  public static void injectPresenter(AllFrequentItemsView instance, Object presenter) {
    instance.presenter = (AllFrequentItemsScreen.Presenter) presenter;
  }
}
