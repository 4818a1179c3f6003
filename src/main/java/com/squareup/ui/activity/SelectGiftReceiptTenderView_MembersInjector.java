/*
 * Fills the two injected fields of the gift-receipt tender view through Dagger's MembersInjector
 * contract. The constructor and create only store the providers. Each injectMembers call asks each
 * provider for a value and assigns the money formatter first, then the presenter. The static
 * inject methods set one field at a time from a value obtained elsewhere.
 */
package com.squareup.ui.activity;

import com.squareup.protos.common.Money;
import com.squareup.text.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SelectGiftReceiptTenderView_MembersInjector implements MembersInjector<SelectGiftReceiptTenderView> {
  private final Provider<Formatter<Money>> moneyFormatterProvider;

  private final Provider<SelectGiftReceiptTenderPresenter> presenterProvider;

  public SelectGiftReceiptTenderView_MembersInjector(
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<SelectGiftReceiptTenderPresenter> presenterProvider) {
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SelectGiftReceiptTenderView> create(
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<SelectGiftReceiptTenderPresenter> presenterProvider) {
    return new SelectGiftReceiptTenderView_MembersInjector(moneyFormatterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SelectGiftReceiptTenderView instance) {
    // Both fields are assigned directly rather than through setters, which works because this
    // class shares the view's package.
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.activity.SelectGiftReceiptTenderView.moneyFormatter")
  public static void injectMoneyFormatter(SelectGiftReceiptTenderView instance,
      Formatter<Money> moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.SelectGiftReceiptTenderView.presenter")
  public static void injectPresenter(SelectGiftReceiptTenderView instance,
      Object presenter) {
    // The presenter arrives typed as Object and is cast here, so passing anything that is not a
    // SelectGiftReceiptTenderPresenter throws ClassCastException.
    instance.presenter = (SelectGiftReceiptTenderPresenter) presenter;
  }
}
