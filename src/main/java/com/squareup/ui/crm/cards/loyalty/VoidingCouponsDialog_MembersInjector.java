/*
 * Fills VoidingCouponsDialog's presenter field: injectMembers takes one presenter from the
 * provider per call and passes it to injectPresenter.
 */
package com.squareup.ui.crm.cards.loyalty;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class VoidingCouponsDialog_MembersInjector implements MembersInjector<VoidingCouponsDialog> {
  private final Provider<VoidingCouponsPresenter> presenterProvider;

  public VoidingCouponsDialog_MembersInjector(
      Provider<VoidingCouponsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VoidingCouponsDialog> create(
      Provider<VoidingCouponsPresenter> presenterProvider) {
    return new VoidingCouponsDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VoidingCouponsDialog instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.loyalty.VoidingCouponsDialog.presenter")
  public static void injectPresenter(VoidingCouponsDialog instance, Object presenter) {
    instance.presenter = (VoidingCouponsPresenter) presenter;
  }
}
