/*
 * A Dagger factory that builds GiftCardSelectPresenter from six providers. The constructor and
 * create only store the providers and resolve nothing. get pulls one value from each provider, in
 * constructor order, and passes them to newInstance.
 */
package com.squareup.ui.tender;

import com.squareup.api.ApiTransactionState;
import com.squareup.payment.Transaction;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.util.Device;

import dagger.internal.Factory;

import javax.inject.Provider;

import shadow.flow.Flow;

public final class GiftCardSelectPresenter_Factory implements Factory<GiftCardSelectPresenter> {
  private final Provider<Flow> flowProvider;
  private final Provider<ApiTransactionState> apiTransactionStateProvider;
  private final Provider<AccountStatusSettings> settingsProvider;
  private final Provider<Transaction> transactionProvider;
  private final Provider<Device> deviceProvider;
  private final Provider<TenderScopeRunner> tenderScopeRunnerProvider;

  /**
   * Providers are only stored here. Dependencies are resolved later, in get.
   */
  public GiftCardSelectPresenter_Factory(Provider<Flow> flowProvider,
      Provider<ApiTransactionState> apiTransactionStateProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<Transaction> transactionProvider,
      Provider<Device> deviceProvider,
      Provider<TenderScopeRunner> tenderScopeRunnerProvider) {
    this.flowProvider = flowProvider;
    this.apiTransactionStateProvider = apiTransactionStateProvider;
    this.settingsProvider = settingsProvider;
    this.transactionProvider = transactionProvider;
    this.deviceProvider = deviceProvider;
    this.tenderScopeRunnerProvider = tenderScopeRunnerProvider;
  }

  @Override
  public GiftCardSelectPresenter get() {
    // This method caches nothing, so each call builds a new presenter from whatever the providers
    // return at that moment.
    return newInstance(flowProvider.get(), apiTransactionStateProvider.get(),
        settingsProvider.get(), transactionProvider.get(), deviceProvider.get(),
        tenderScopeRunnerProvider.get());
  }

  public static GiftCardSelectPresenter_Factory create(Provider<Flow> flowProvider,
      Provider<ApiTransactionState> apiTransactionStateProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<Transaction> transactionProvider,
      Provider<Device> deviceProvider,
      Provider<TenderScopeRunner> tenderScopeRunnerProvider) {
    return new GiftCardSelectPresenter_Factory(flowProvider, apiTransactionStateProvider,
        settingsProvider, transactionProvider, deviceProvider, tenderScopeRunnerProvider);
  }

  /**
   * Lets callers that already hold the dependencies build a presenter without providers. Device is
   * passed whole, though the presenter keeps only its tablet flag.
   */
  public static GiftCardSelectPresenter newInstance(Flow flow,
      ApiTransactionState apiTransactionState, AccountStatusSettings settings,
      Transaction transaction, Device device, TenderScopeRunner tenderScopeRunner) {
    return new GiftCardSelectPresenter(flow, apiTransactionState, settings, transaction, device,
        tenderScopeRunner);
  }
}
