/*
 * Injects a DeletingLoyaltyAccountPresenter into a DeletingLoyaltyAccountDialog's presenter field.
 * The provider is held at construction and asked for a presenter each time injectMembers runs. The
 * static injectPresenter method sets the field directly, without a cast.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DeletingLoyaltyAccountDialog_MembersInjector implements MembersInjector<DeletingLoyaltyAccountDialog> {
  private final Provider<DeletingLoyaltyAccountPresenter> presenterProvider;

  public DeletingLoyaltyAccountDialog_MembersInjector(
      Provider<DeletingLoyaltyAccountPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DeletingLoyaltyAccountDialog> create(
      Provider<DeletingLoyaltyAccountPresenter> presenterProvider) {
    return new DeletingLoyaltyAccountDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DeletingLoyaltyAccountDialog instance) {
    // Whether this is a fresh or shared presenter depends on how the provider's binding is scoped.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.DeletingLoyaltyAccountDialog.presenter")
  public static void injectPresenter(
      DeletingLoyaltyAccountDialog instance, DeletingLoyaltyAccountPresenter presenter) {
    // Writes the package-visible field directly, so the dialog class must keep it non-private and
    // in this package.
    instance.presenter = presenter;
  }
}
