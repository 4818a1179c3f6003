/*
 * Fills BulkSettleView's injected fields for Dagger from two providers, one for the presenter and
 * one for the currency code. injectMembers takes one value from each provider and writes it
 * straight into the view's package-visible fields, presenter first, then currency. The static
 * inject methods can also set either field alone, and create builds an injector from the two
 * providers.
 */
package com.squareup.ui.activity;

import com.squareup.protos.common.CurrencyCode;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BulkSettleView_MembersInjector implements MembersInjector<BulkSettleView> {
  private final Provider<BulkSettlePresenter> presenterProvider;

  private final Provider<CurrencyCode> currencyProvider;

  public BulkSettleView_MembersInjector(Provider<BulkSettlePresenter> presenterProvider,
      Provider<CurrencyCode> currencyProvider) {
    this.presenterProvider = presenterProvider;
    this.currencyProvider = currencyProvider;
  }

  public static MembersInjector<BulkSettleView> create(Provider<BulkSettlePresenter> presenterProvider,
      Provider<CurrencyCode> currencyProvider) {
    return new BulkSettleView_MembersInjector(presenterProvider, currencyProvider);
  }

  @Override
  public void injectMembers(BulkSettleView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectCurrency(instance, currencyProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.activity.BulkSettleView.presenter")
  public static void injectPresenter(BulkSettleView instance, BulkSettlePresenter presenter) {
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.BulkSettleView.currency")
  public static void injectCurrency(BulkSettleView instance, CurrencyCode currency) {
    instance.currency = currency;
  }
}
