/*
 * A Dagger members injector that fills PayCardCnpDisabledView's presenter field. Each
 * injectMembers call fetches a presenter from the provider and passes it to the static
 * injectPresenter, which assigns the field directly. The field therefore has to remain non-private
 * in this package.
 */
package com.squareup.ui.tender;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PayCardCnpDisabledView_MembersInjector
    implements MembersInjector<PayCardCnpDisabledView> {
  private final Provider<PayCardCnpDisabledScreen.Presenter> presenterProvider;

  public PayCardCnpDisabledView_MembersInjector(
      Provider<PayCardCnpDisabledScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PayCardCnpDisabledView> create(
      Provider<PayCardCnpDisabledScreen.Presenter> presenterProvider) {
    return new PayCardCnpDisabledView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PayCardCnpDisabledView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.tender.PayCardCnpDisabledView.presenter")
  public static void injectPresenter(
      PayCardCnpDisabledView instance, PayCardCnpDisabledScreen.Presenter presenter) {
    instance.presenter = presenter;
  }
}
