/*
 * Fills the presenter field of a read-only invoice detail view. injectMembers asks the provider
 * for a presenter on every call and passes it to the static injectPresenter. That method only
 * assigns the field and can also be called directly.
 */
package com.squareup.invoices.ui;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class InvoiceDetailReadOnlyView_MembersInjector implements MembersInjector<InvoiceDetailReadOnlyView> {
  private final Provider<InvoiceDetailReadOnlyPresenter> presenterProvider;

  public InvoiceDetailReadOnlyView_MembersInjector(Provider<InvoiceDetailReadOnlyPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<InvoiceDetailReadOnlyView> create(Provider<InvoiceDetailReadOnlyPresenter> presenterProvider) {
    return new InvoiceDetailReadOnlyView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(InvoiceDetailReadOnlyView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.invoices.ui.InvoiceDetailReadOnlyView.presenter")
  public static void injectPresenter(InvoiceDetailReadOnlyView instance,
      InvoiceDetailReadOnlyPresenter presenter) {
    // A direct field write, so the view's presenter field must stay visible within this package.
    instance.presenter = presenter;
  }
}
