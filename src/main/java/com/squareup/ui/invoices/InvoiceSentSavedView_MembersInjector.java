/*
 * Fills the invoice sent or saved view's presenter field. The create factory wraps a presenter
 * provider; each injectMembers call fetches a presenter from it and assigns it through the static
 * injectPresenter.
 */
package com.squareup.ui.invoices;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class InvoiceSentSavedView_MembersInjector implements MembersInjector<InvoiceSentSavedView> {
  private final Provider<InvoiceSentSavedPresenter> presenterProvider;

  public InvoiceSentSavedView_MembersInjector(
      Provider<InvoiceSentSavedPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<InvoiceSentSavedView> create(
      Provider<InvoiceSentSavedPresenter> presenterProvider) {
    return new InvoiceSentSavedView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(InvoiceSentSavedView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.invoices.InvoiceSentSavedView.presenter")
  public static void injectPresenter(InvoiceSentSavedView instance,
      Object presenter) {
    // The presenter arrives as Object and is cast, so an argument of any other type throws
    // ClassCastException.
    instance.presenter = (InvoiceSentSavedPresenter) presenter;
  }
}
