/*
 * Sets the money formatter and the presenter on the refund tender view through Dagger's
 * MembersInjector contract. Construction only keeps the providers. Each injectMembers call fetches
 * a value from each provider and assigns the formatter first, then the presenter. The public
 * static methods let either field be set separately.
 */
package com.squareup.ui.activity;

import com.squareup.protos.common.Money;
import com.squareup.text.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SelectRefundTenderView_MembersInjector implements MembersInjector<SelectRefundTenderView> {
  private final Provider<Formatter<Money>> moneyFormatterProvider;

  private final Provider<SelectRefundTenderPresenter> presenterProvider;

  public SelectRefundTenderView_MembersInjector(
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<SelectRefundTenderPresenter> presenterProvider) {
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SelectRefundTenderView> create(
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<SelectRefundTenderPresenter> presenterProvider) {
    return new SelectRefundTenderView_MembersInjector(moneyFormatterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SelectRefundTenderView instance) {
    // The fields are assigned directly, so they must stay reachable from this package.
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.activity.SelectRefundTenderView.moneyFormatter")
  public static void injectMoneyFormatter(SelectRefundTenderView instance,
      Formatter<Money> moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.SelectRefundTenderView.presenter")
  public static void injectPresenter(SelectRefundTenderView instance,
      Object presenter) {
    // The cast from Object throws ClassCastException if the value is not a
    // SelectRefundTenderPresenter.
    instance.presenter = (SelectRefundTenderPresenter) presenter;
  }
}
