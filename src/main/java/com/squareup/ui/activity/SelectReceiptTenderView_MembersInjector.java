/*
 * Injects the money formatter and the presenter into the new-receipt tender view using Dagger's
 * MembersInjector contract. The providers are stored when the injector is built. The values are
 * fetched only when injectMembers runs, which sets the formatter and then the presenter. The
 * static helpers allow each field to be set on its own.
 */
package com.squareup.ui.activity;

import com.squareup.protos.common.Money;
import com.squareup.text.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SelectReceiptTenderView_MembersInjector implements MembersInjector<SelectReceiptTenderView> {
  private final Provider<Formatter<Money>> moneyFormatterProvider;

  private final Provider<SelectReceiptTenderPresenter> presenterProvider;

  public SelectReceiptTenderView_MembersInjector(
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<SelectReceiptTenderPresenter> presenterProvider) {
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SelectReceiptTenderView> create(
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<SelectReceiptTenderPresenter> presenterProvider) {
    return new SelectReceiptTenderView_MembersInjector(moneyFormatterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SelectReceiptTenderView instance) {
    // The fields are written directly, which depends on the view's fields being visible within
    // this package.
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.activity.SelectReceiptTenderView.moneyFormatter")
  public static void injectMoneyFormatter(SelectReceiptTenderView instance,
      Formatter<Money> moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.SelectReceiptTenderView.presenter")
  public static void injectPresenter(SelectReceiptTenderView instance,
      Object presenter) {
    // The parameter is typed as Object, and the cast throws ClassCastException for any value that
    // is not a SelectReceiptTenderPresenter.
    instance.presenter = (SelectReceiptTenderPresenter) presenter;
  }
}
