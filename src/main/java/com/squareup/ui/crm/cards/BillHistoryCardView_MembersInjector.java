/*
 * Fills the presenter field of a bill history card view. injectMembers takes a value from the
 * provider on each call and hands it to injectPresenter, which casts it and assigns the field.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BillHistoryCardView_MembersInjector implements MembersInjector<BillHistoryCardView> {
  private final Provider<BillHistoryScreen.Presenter> presenterProvider;

  public BillHistoryCardView_MembersInjector(
      Provider<BillHistoryScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BillHistoryCardView> create(
      Provider<BillHistoryScreen.Presenter> presenterProvider) {
    return new BillHistoryCardView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BillHistoryCardView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.BillHistoryCardView.presenter")
  public static void injectPresenter(BillHistoryCardView instance, Object presenter) {
    instance.presenter = (BillHistoryScreen.Presenter) presenter;
  }
}
