/*
 * Fills the presenter field of a TransferringLoyaltyAccountDialog from a provider. The instance
 * method fetches a presenter on each call and delegates to a static setter, which can also be
 * called directly with a presenter already in hand.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TransferringLoyaltyAccountDialog_MembersInjector implements
    MembersInjector<TransferringLoyaltyAccountDialog> {
  private final Provider<TransferringLoyaltyAccountPresenter> presenterProvider;

  public TransferringLoyaltyAccountDialog_MembersInjector(
      Provider<TransferringLoyaltyAccountPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TransferringLoyaltyAccountDialog> create(
      Provider<TransferringLoyaltyAccountPresenter> presenterProvider) {
    return new TransferringLoyaltyAccountDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TransferringLoyaltyAccountDialog instance) {
    // Each injection asks the provider again; the provider's scope decides whether the instance is
    // shared.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Typed parameter, so no cast is needed. It writes the field directly, which requires the field
   * to be visible from this package.
   */
  @InjectedFieldSignature("com.squareup.ui.crm.cards.TransferringLoyaltyAccountDialog.presenter")
  public static void injectPresenter(TransferringLoyaltyAccountDialog instance,
      TransferringLoyaltyAccountPresenter presenter) {
    instance.presenter = presenter;
  }
}
