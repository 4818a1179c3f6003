/*
 * Sets InvoicePaidView's presenter field from a Provider. injectMembers takes a fresh value for
 * each view, and the static injectPresenter lets callers assign a presenter they already hold.
 */
package com.squareup.ui.buyer.invoice;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class InvoicePaidView_MembersInjector implements MembersInjector<InvoicePaidView> {
  private final Provider<InvoicePaidPresenter> presenterProvider;

  public InvoicePaidView_MembersInjector(Provider<InvoicePaidPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<InvoicePaidView> create(
      Provider<InvoicePaidPresenter> presenterProvider) {
    return new InvoicePaidView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(InvoicePaidView instance) {
    // Whether views share one presenter depends on the provider's scope, not on this injector.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.invoice.InvoicePaidView.presenter")
  public static void injectPresenter(InvoicePaidView instance, InvoicePaidPresenter presenter) {
    instance.presenter = presenter;
  }
}
