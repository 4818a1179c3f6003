/*
 * Writes PaymentErrorView's presenter field from a provider. Each injectMembers call takes one
 * value from it, and the static injectPresenter lets the field be set without an injector
 * instance.
 */
package com.squareup.ui.buyer.error;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PaymentErrorView_MembersInjector
    implements MembersInjector<PaymentErrorView> {
  /**
   * Whether repeated get() calls return the same presenter follows the presenter's screen scope.
   */
  private final Provider<PaymentErrorPresenter> presenterProvider;

  public PaymentErrorView_MembersInjector(
      Provider<PaymentErrorPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PaymentErrorView> create(
      Provider<PaymentErrorPresenter> presenterProvider) {
    return new PaymentErrorView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PaymentErrorView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.error.PaymentErrorView.presenter")
  public static void injectPresenter(
      PaymentErrorView instance, PaymentErrorPresenter presenter) {
    instance.presenter = presenter;
  }
}
