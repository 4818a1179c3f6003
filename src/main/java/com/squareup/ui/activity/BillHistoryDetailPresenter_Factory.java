/*
 * Creates BillHistoryDetailPresenter instances for dagger from twelve providers, one for each
 * constructor argument. get() reads every provider at call time and passes the values on through
 * newInstance. create and newInstance are the static entry points for building the factory and the
 * presenter.
 */
package com.squareup.ui.activity;

import com.squareup.activity.CurrentBill;
import com.squareup.activity.ExpiryCalculator;
import com.squareup.activity.TransactionsHistory;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.util.Device;
import com.squareup.util.Res;

import dagger.internal.Factory;

import javax.inject.Provider;

import shadow.flow.Flow;

/**
 * The provider fields are stored in constructor order, and get() passes them on in that same
 * order.
 */
public final class BillHistoryDetailPresenter_Factory implements Factory<BillHistoryDetailPresenter> {
  private final Provider<Flow> flowProvider;

  private final Provider<CurrentBill> currentBillProvider;

  private final Provider<Formatter<Money>> moneyFormatterProvider;

  private final Provider<Res> resProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<CardReaderHub> cardReaderHubProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<TransactionsHistory> transactionsHistoryProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<SettleTipsSectionPresenter> settleTipsPresenterProvider;

  private final Provider<ExpiryCalculator> expiryCalculatorProvider;

  private final Provider<BillHistoryRunner> billHistoryRunnerProvider;

  public BillHistoryDetailPresenter_Factory(Provider<Flow> flowProvider,
      Provider<CurrentBill> currentBillProvider,
      Provider<Formatter<Money>> moneyFormatterProvider, Provider<Res> resProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<CardReaderHub> cardReaderHubProvider, Provider<Features> featuresProvider,
      Provider<TransactionsHistory> transactionsHistoryProvider, Provider<Device> deviceProvider,
      Provider<SettleTipsSectionPresenter> settleTipsPresenterProvider,
      Provider<ExpiryCalculator> expiryCalculatorProvider,
      Provider<BillHistoryRunner> billHistoryRunnerProvider) {
    this.flowProvider = flowProvider;
    this.currentBillProvider = currentBillProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.resProvider = resProvider;
    this.settingsProvider = settingsProvider;
    this.cardReaderHubProvider = cardReaderHubProvider;
    this.featuresProvider = featuresProvider;
    this.transactionsHistoryProvider = transactionsHistoryProvider;
    this.deviceProvider = deviceProvider;
    this.settleTipsPresenterProvider = settleTipsPresenterProvider;
    this.expiryCalculatorProvider = expiryCalculatorProvider;
    this.billHistoryRunnerProvider = billHistoryRunnerProvider;
  }

  /**
   * Each call builds a new presenter from fresh provider values; this class keeps no cached
   * instance.
   */
  @Override
  public BillHistoryDetailPresenter get() {
    return newInstance(flowProvider.get(), currentBillProvider.get(),
        moneyFormatterProvider.get(), resProvider.get(),
        settingsProvider.get(), cardReaderHubProvider.get(),
        featuresProvider.get(), transactionsHistoryProvider.get(),
        deviceProvider.get(), settleTipsPresenterProvider.get(),
        expiryCalculatorProvider.get(), billHistoryRunnerProvider.get());
  }

  public static BillHistoryDetailPresenter_Factory create(Provider<Flow> flowProvider,
      Provider<CurrentBill> currentBillProvider,
      Provider<Formatter<Money>> moneyFormatterProvider, Provider<Res> resProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<CardReaderHub> cardReaderHubProvider, Provider<Features> featuresProvider,
      Provider<TransactionsHistory> transactionsHistoryProvider, Provider<Device> deviceProvider,
      Provider<SettleTipsSectionPresenter> settleTipsPresenterProvider,
      Provider<ExpiryCalculator> expiryCalculatorProvider,
      Provider<BillHistoryRunner> billHistoryRunnerProvider) {
    return new BillHistoryDetailPresenter_Factory(flowProvider, currentBillProvider,
        moneyFormatterProvider, resProvider, settingsProvider, cardReaderHubProvider,
        featuresProvider, transactionsHistoryProvider, deviceProvider, settleTipsPresenterProvider,
        expiryCalculatorProvider, billHistoryRunnerProvider);
  }

  /**
   * The argument order here must match the presenter's constructor, so adding or reordering a
   * dependency means changing the fields, both constructors and this method together.
   */
  public static BillHistoryDetailPresenter newInstance(Flow flow, CurrentBill currentBill,
      Formatter<Money> moneyFormatter, Res res, AccountStatusSettings settings,
      CardReaderHub cardReaderHub, Features features, TransactionsHistory transactionsHistory,
      Device device, SettleTipsSectionPresenter settleTipsPresenter,
      ExpiryCalculator expiryCalculator, BillHistoryRunner billHistoryRunner) {
    return new BillHistoryDetailPresenter(flow, currentBill, moneyFormatter, res, settings,
        cardReaderHub, features, transactionsHistory, device, settleTipsPresenter, expiryCalculator,
        billHistoryRunner);
  }
}
