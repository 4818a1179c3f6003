/*
 * Fills the presenter field of a MergingCustomersDialog with an instance from the supplied
 * provider, through Dagger member injection.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MergingCustomersDialog_MembersInjector
    implements MembersInjector<MergingCustomersDialog> {
  private final Provider<MergingCustomersPresenter> presenterProvider;

  public MergingCustomersDialog_MembersInjector(
      Provider<MergingCustomersPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MergingCustomersDialog> create(
      Provider<MergingCustomersPresenter> presenterProvider) {
    return new MergingCustomersDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MergingCustomersDialog instance) {
    // Each injection calls get on the provider again; the provider's scope decides whether dialogs
    // share one presenter.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.MergingCustomersDialog.presenter")
  public static void injectPresenter(
      MergingCustomersDialog instance, Object presenter) {
    instance.presenter = (MergingCustomersPresenter) presenter;
  }
}
