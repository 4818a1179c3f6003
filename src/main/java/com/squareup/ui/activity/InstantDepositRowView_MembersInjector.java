/*
 * Injects InstantDepositRowView by writing its presenter field from a Provider. create and the
 * constructor only store the provider, and injectMembers calls get() once per injection, so each
 * call may receive whatever instance the provider's binding returns.
 */
package com.squareup.ui.activity;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InstantDepositRowView_MembersInjector implements MembersInjector<InstantDepositRowView> {
  private final Provider<TransactionsHistoryListPresenter> presenterProvider;

  public InstantDepositRowView_MembersInjector(
      Provider<TransactionsHistoryListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<InstantDepositRowView> create(
      Provider<TransactionsHistoryListPresenter> presenterProvider) {
    return new InstantDepositRowView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(InstantDepositRowView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.activity.InstantDepositRowView.presenter")
  public static void injectPresenter(InstantDepositRowView instance,
      TransactionsHistoryListPresenter presenter) {
    // Writes the field directly, so presenter must stay non-private and in this package.
    instance.presenter = presenter;
  }
}
