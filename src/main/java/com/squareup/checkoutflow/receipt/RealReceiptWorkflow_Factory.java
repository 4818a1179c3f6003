/*
 * Dagger factory that assembles a RealReceiptWorkflow from twelve injected dependencies: screen
 * data, card reader handling, a receipt manager, event logging, a curated image, the buyer locale,
 * analytics, an Rx scheduler, the receipt service, a retrofit queue and a yield worker. The
 * providers are stored at construction and resolved only in get(), so building the factory
 * resolves nothing. Each get() produces a new workflow from whatever the providers return at that
 * moment. create() and newInstance() mirror the constructor and the workflow constructor, with
 * their parameters in the same fixed order.
 */
package com.squareup.checkoutflow.receipt;

import com.squareup.analytics.Analytics;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.ui.buyer.receiptlegacy.BuyerFlowReceiptManager;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

/**
 * The twelve provider fields stay in one-to-one correspondence with RealReceiptWorkflow's
 * constructor parameters. Adding or removing a dependency means changing the fields, both
 * constructors' parameter lists, get() and newInstance together.
 */
public final class RealReceiptWorkflow_Factory implements Factory<RealReceiptWorkflow> {
  private final Provider<ReceiptScreenDataHelper> helperProvider;

  private final Provider<ReceiptReaderHandler> handlerProvider;

  private final Provider<CardReaderHub> hubProvider;

  private final Provider<BuyerFlowReceiptManager> managerProvider;

  private final Provider<CheckoutInformationEventLogger> loggerProvider;

  private final Provider<CuratedImage> imageProvider;

  private final Provider<BuyerLocaleOverride> overrideProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<ReceiptService> serviceProvider;

  private final Provider<RetrofitQueue> queueProvider;

  private final Provider<YieldToFlowWorker> workerProvider;

  public RealReceiptWorkflow_Factory(Provider<ReceiptScreenDataHelper> helperProvider,
      Provider<ReceiptReaderHandler> handlerProvider, Provider<CardReaderHub> hubProvider,
      Provider<BuyerFlowReceiptManager> managerProvider,
      Provider<CheckoutInformationEventLogger> loggerProvider,
      Provider<CuratedImage> imageProvider, Provider<BuyerLocaleOverride> overrideProvider,
      Provider<Analytics> analyticsProvider, Provider<Scheduler> schedulerProvider,
      Provider<ReceiptService> serviceProvider, Provider<RetrofitQueue> queueProvider,
      Provider<YieldToFlowWorker> workerProvider) {
    this.helperProvider = helperProvider;
    this.handlerProvider = handlerProvider;
    this.hubProvider = hubProvider;
    this.managerProvider = managerProvider;
    this.loggerProvider = loggerProvider;
    this.imageProvider = imageProvider;
    this.overrideProvider = overrideProvider;
    this.analyticsProvider = analyticsProvider;
    this.schedulerProvider = schedulerProvider;
    this.serviceProvider = serviceProvider;
    this.queueProvider = queueProvider;
    this.workerProvider = workerProvider;
  }

  @Override
  public RealReceiptWorkflow get() {
    // Java evaluates these provider calls left to right. If one provider throws, those listed
    // before it have already been resolved and no workflow is created.
    return newInstance(helperProvider.get(), handlerProvider.get(), hubProvider.get(), managerProvider.get(), loggerProvider.get(), imageProvider.get(), overrideProvider.get(), analyticsProvider.get(), schedulerProvider.get(), serviceProvider.get(), queueProvider.get(), workerProvider.get());
  }

  public static RealReceiptWorkflow_Factory create(
      Provider<ReceiptScreenDataHelper> helperProvider,
      Provider<ReceiptReaderHandler> handlerProvider, Provider<CardReaderHub> hubProvider,
      Provider<BuyerFlowReceiptManager> managerProvider,
      Provider<CheckoutInformationEventLogger> loggerProvider,
      Provider<CuratedImage> imageProvider, Provider<BuyerLocaleOverride> overrideProvider,
      Provider<Analytics> analyticsProvider, Provider<Scheduler> schedulerProvider,
      Provider<ReceiptService> serviceProvider, Provider<RetrofitQueue> queueProvider,
      Provider<YieldToFlowWorker> workerProvider) {
    return new RealReceiptWorkflow_Factory(helperProvider, handlerProvider, hubProvider, managerProvider, loggerProvider, imageProvider, overrideProvider, analyticsProvider, schedulerProvider, serviceProvider, queueProvider, workerProvider);
  }

  /**
   * The parameter named loggerProvider receives the CheckoutInformationEventLogger instance
   * itself, not a Provider, because get() has already resolved it.
   */
  public static RealReceiptWorkflow newInstance(ReceiptScreenDataHelper helper,
      ReceiptReaderHandler handler, CardReaderHub hub, BuyerFlowReceiptManager manager,
      CheckoutInformationEventLogger loggerProvider, CuratedImage image, BuyerLocaleOverride override,
      Analytics analytics, Scheduler scheduler, ReceiptService service, RetrofitQueue queue, YieldToFlowWorker worker) {
    // Values pass straight through to RealReceiptWorkflow's constructor in this order; nothing is
    // checked or transformed here.
    return new RealReceiptWorkflow(helper, handler, hub, manager, loggerProvider, image, override, analytics, scheduler, service, queue, worker);
  }
}
