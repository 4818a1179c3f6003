/*
 * Builds a BuyerWorkflow on demand from twenty injected Provider objects, one per constructor
 * argument. The constructor or create() stores the providers. Each call to get() then resolves
 * them and hands the values to newInstance, which calls the BuyerWorkflow constructor. The country
 * code alone is passed through as its Provider, not as a resolved value, so BuyerWorkflow can read
 * it later. No state is shared between calls beyond the stored providers.
 */
package com.squareup.ui.buyer;

import com.squareup.CountryCode;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseProvider;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.payment.PaymentCapturer;
import com.squareup.payment.PostReceiptOperations;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.TipDeterminerFactory;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.TenderFactory;
import com.squareup.print.PrinterStations;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.ui.buyer.receiptlegacy.BuyerFlowReceiptManager;
import com.squareup.ui.settings.signatureAndReceipt.SkipReceiptScreenSettings;
import com.squareup.util.Device;
import com.squareup.util.Res;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger Factory for BuyerWorkflow. Nothing is resolved when the factory is built; all dependency
 * lookups happen inside get(), once per call.
 */
public final class BuyerWorkflow_Factory implements Factory<BuyerWorkflow> {
  /**
   * Each field keeps the Provider given to the constructor unchanged. They are final, so one
   * factory always draws from the same twenty sources.
   */
  private final Provider<PrinterStations> printerStationsProvider;

  private final Provider<Transaction> transactionProvider;

  private final Provider<TipDeterminerFactory> tipDeterminerFactoryProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<ActiveCardReader> activeCardReaderProvider;

  private final Provider<TenderInEdit> tenderInEditProvider;

  private final Provider<PaymentCapturer> paymentCapturerProvider;

  private final Provider<Res> resProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<PostReceiptOperations> postReceiptOperationsProvider;

  private final Provider<SkipReceiptScreenSettings> skipReceiptScreenSettingsProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<HudToaster> hudToasterProvider;

  private final Provider<TenderFactory> tenderFactoryProvider;

  private final Provider<Formatter<Money>> moneyFormatterProvider;

  private final Provider<ReceiptAutoCloseProvider> receiptAutoCloseProvider;

  private final Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider;

  /**
   * Unlike the other providers, this one is never called in get(). It is forwarded as-is, so
   * BuyerWorkflow decides when, or whether, to read the country code.
   */
  private final Provider<CountryCode> countryCodeProvider;

  private final Provider<DisplayNameProvider> displayNameProvider;

  private final Provider<LoyaltySettings> loyaltySettingsProvider;

  /**
   * Only stores the providers. It calls none of them, so building the factory cannot fail on a
   * missing or failing dependency; such errors surface on the first get().
   */
  public BuyerWorkflow_Factory(
    Provider<PrinterStations> printerStationsProvider,
    Provider<Transaction> transactionProvider,
    Provider<TipDeterminerFactory> tipDeterminerFactoryProvider,
    Provider<Features> featuresProvider,
    Provider<ActiveCardReader> activeCardReaderProvider,
    Provider<TenderInEdit> tenderInEditProvider,
    Provider<PaymentCapturer> paymentCapturerProvider,
    Provider<Res> resProvider,
    Provider<Device> deviceProvider,
    Provider<PostReceiptOperations> postReceiptOperationsProvider,
    Provider<SkipReceiptScreenSettings> skipReceiptScreenSettingsProvider,
    Provider<AccountStatusSettings> settingsProvider,
    Provider<HudToaster> hudToasterProvider,
    Provider<TenderFactory> tenderFactoryProvider,
    Provider<Formatter<Money>> moneyFormatterProvider,
    Provider<ReceiptAutoCloseProvider> receiptAutoCloseProvider,
    Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider,
    Provider<CountryCode> countryCodeProvider,
    Provider<DisplayNameProvider> displayNameProvider,
    Provider<LoyaltySettings> loyaltySettingsProvider) {
    this.printerStationsProvider = printerStationsProvider;
    this.transactionProvider = transactionProvider;
    this.tipDeterminerFactoryProvider = tipDeterminerFactoryProvider;
    this.featuresProvider = featuresProvider;
    this.activeCardReaderProvider = activeCardReaderProvider;
    this.tenderInEditProvider = tenderInEditProvider;
    this.paymentCapturerProvider = paymentCapturerProvider;
    this.resProvider = resProvider;
    this.deviceProvider = deviceProvider;
    this.postReceiptOperationsProvider = postReceiptOperationsProvider;
    this.skipReceiptScreenSettingsProvider = skipReceiptScreenSettingsProvider;
    this.settingsProvider = settingsProvider;
    this.hudToasterProvider = hudToasterProvider;
    this.tenderFactoryProvider = tenderFactoryProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.receiptAutoCloseProvider = receiptAutoCloseProvider;
    this.buyerFlowReceiptManagerProvider = buyerFlowReceiptManagerProvider;
    this.countryCodeProvider = countryCodeProvider;
    this.displayNameProvider = displayNameProvider;
    this.loyaltySettingsProvider = loyaltySettingsProvider;
  }

  /**
   * Each call resolves nineteen providers in argument order and builds a fresh BuyerWorkflow
   * through newInstance. Whether those dependencies are shared between instances depends on how
   * each Provider is scoped, not on this method.
   */
  @Override
  public BuyerWorkflow get() {
    // The arguments must keep the exact order of newInstance's parameters. Note that
    // countryCodeProvider is passed without .get(), which matches newInstance's
    // Provider<CountryCode> parameter.
    return newInstance(printerStationsProvider.get(), transactionProvider.get(), tipDeterminerFactoryProvider.get(), featuresProvider.get(), activeCardReaderProvider.get(), tenderInEditProvider.get(), paymentCapturerProvider.get(), resProvider.get(), deviceProvider.get(), postReceiptOperationsProvider.get(), skipReceiptScreenSettingsProvider.get(), settingsProvider.get(), hudToasterProvider.get(), tenderFactoryProvider.get(), moneyFormatterProvider.get(), receiptAutoCloseProvider.get(), buyerFlowReceiptManagerProvider.get(), countryCodeProvider, displayNameProvider.get(), loyaltySettingsProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor. It takes the same twenty providers in the
   * same order and returns a new factory without resolving any of them.
   */
  public static BuyerWorkflow_Factory create(
    Provider<PrinterStations> printerStationsProvider,
    Provider<Transaction> transactionProvider,
    Provider<TipDeterminerFactory> tipDeterminerFactoryProvider,
    Provider<Features> featuresProvider,
    Provider<ActiveCardReader> activeCardReaderProvider,
    Provider<TenderInEdit> tenderInEditProvider,
    Provider<PaymentCapturer> paymentCapturerProvider,
    Provider<Res> resProvider,
    Provider<Device> deviceProvider,
    Provider<PostReceiptOperations> postReceiptOperationsProvider,
    Provider<SkipReceiptScreenSettings> skipReceiptScreenSettingsProvider,
    Provider<AccountStatusSettings> settingsProvider,
    Provider<HudToaster> hudToasterProvider,
    Provider<TenderFactory> tenderFactoryProvider,
    Provider<Formatter<Money>> moneyFormatterProvider,
    Provider<ReceiptAutoCloseProvider> receiptAutoCloseProvider,
    Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider,
    Provider<CountryCode> countryCodeProvider,
    Provider<DisplayNameProvider> displayNameProvider,
    Provider<LoyaltySettings> loyaltySettingsProvider) {
    return new BuyerWorkflow_Factory(printerStationsProvider, transactionProvider, tipDeterminerFactoryProvider, featuresProvider, activeCardReaderProvider, tenderInEditProvider, paymentCapturerProvider, resProvider, deviceProvider, postReceiptOperationsProvider, skipReceiptScreenSettingsProvider, settingsProvider, hudToasterProvider, tenderFactoryProvider, moneyFormatterProvider, receiptAutoCloseProvider, buyerFlowReceiptManagerProvider, countryCodeProvider, displayNameProvider, loyaltySettingsProvider);
  }

  /**
   * Builds a BuyerWorkflow directly from already-resolved values. It is usable without a Provider
   * graph, for example by callers that hold the dependencies themselves. Every parameter except
   * countryCodeProvider is a plain value.
   */
  public static BuyerWorkflow newInstance(
    PrinterStations printerStations,
    Transaction transaction,
    TipDeterminerFactory tipDeterminerFactory,
    Features features,
    ActiveCardReader activeCardReader,
    TenderInEdit tenderInEdit,
    PaymentCapturer paymentCapturer,
    Res res,
    Device device,
    PostReceiptOperations postReceiptOperations,
    SkipReceiptScreenSettings skipReceiptScreenSettings,
    AccountStatusSettings settings,
    HudToaster hudToaster,
    TenderFactory tenderFactory,
    Formatter<Money> moneyFormatter,
    ReceiptAutoCloseProvider receiptAutoCloseProvider,
    BuyerFlowReceiptManager buyerFlowReceiptManager,
    Provider<CountryCode> countryCodeProvider,
    DisplayNameProvider displayNameProvider,
    LoyaltySettings loyaltySettings) {
    // Parameters are forwarded positionally to the BuyerWorkflow constructor. If that
    // constructor's parameter list changes, this call, get() and both parameter lists above must
    // change with it.
    return new BuyerWorkflow(printerStations, transaction, tipDeterminerFactory, features, activeCardReader, tenderInEdit, paymentCapturer, res, device, postReceiptOperations, skipReceiptScreenSettings, settings, hudToaster, tenderFactory, moneyFormatter, receiptAutoCloseProvider, buyerFlowReceiptManager, countryCodeProvider, displayNameProvider, loyaltySettings);
  }
}
