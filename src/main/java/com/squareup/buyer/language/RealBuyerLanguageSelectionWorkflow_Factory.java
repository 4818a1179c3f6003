/*
 * Dagger factory that builds a RealBuyerLanguageSelectionWorkflow from four providers. The
 * constructor only stores the providers, and nothing is resolved until get is called. Each get
 * resolves all four dependencies and passes them to newInstance. This factory caches nothing, so
 * every get call yields a new workflow. The static create is how wiring obtains the factory. The
 * static newInstance lets callers build the workflow from values they have already resolved.
 */
package com.squareup.buyer.language;

import com.squareup.statusbar.workers.HideStatusBarWorker;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class RealBuyerLanguageSelectionWorkflow_Factory implements Factory<RealBuyerLanguageSelectionWorkflow> {
  private final Provider<HideStatusBarWorker> hideStatusBarWorkerProvider;

  private final Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider;

  private final Provider<BuyerLocaleEnglishSelector> buyerLocaleEnglishSelectorProvider;

  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  public RealBuyerLanguageSelectionWorkflow_Factory(
      Provider<HideStatusBarWorker> hideStatusBarWorkerProvider,
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider,
      Provider<BuyerLocaleEnglishSelector> buyerLocaleEnglishSelectorProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    this.hideStatusBarWorkerProvider = hideStatusBarWorkerProvider;
    this.buyerLocaleOverrideProvider = buyerLocaleOverrideProvider;
    this.buyerLocaleEnglishSelectorProvider = buyerLocaleEnglishSelectorProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
  }

  @Override
  public RealBuyerLanguageSelectionWorkflow get() {
    // Providers are resolved in constructor-parameter order on every call. Whether a provider
    // returns a shared or a new object depends on that provider, not on this factory.
    return newInstance(hideStatusBarWorkerProvider.get(), buyerLocaleOverrideProvider.get(), buyerLocaleEnglishSelectorProvider.get(), coroutineDispatcherProvider.get());
  }

  public static RealBuyerLanguageSelectionWorkflow_Factory create(
      Provider<HideStatusBarWorker> hideStatusBarWorkerProvider,
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider,
      Provider<BuyerLocaleEnglishSelector> buyerLocaleEnglishSelectorProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    return new RealBuyerLanguageSelectionWorkflow_Factory(hideStatusBarWorkerProvider, buyerLocaleOverrideProvider, buyerLocaleEnglishSelectorProvider, coroutineDispatcherProvider);
  }

  /**
   * The argument order must match the workflow constructor's parameters: hide-status-bar worker,
   * locale override, English selector, then dispatcher.
   */
  public static RealBuyerLanguageSelectionWorkflow newInstance(HideStatusBarWorker hideStatusBarWorker,
      BuyerLocaleOverride buyerLocaleOverride,
      BuyerLocaleEnglishSelector buyerLocaleEnglishSelector, CoroutineDispatcher coroutineDispatcher) {
    return new RealBuyerLanguageSelectionWorkflow(hideStatusBarWorker, buyerLocaleOverride, buyerLocaleEnglishSelector, coroutineDispatcher);
  }
}
