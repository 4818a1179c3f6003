/*
 * Dagger factory for RealBuyerCheckoutLauncher, which needs nineteen dependencies covering
 * payment, transaction, tender, settings, analytics, UI feedback, tipping and language selection.
 * The constructor and create only store providers. get resolves eighteen of them at call time and
 * hands over the payment input handler still wrapped in its Provider. Each get therefore builds a
 * new launcher from whatever the providers return at that moment. newInstance is the single place
 * that calls the launcher's constructor, and both get and any direct caller go through it.
 */
package com.squareup.buyercheckout;

import com.squareup.analytics.Analytics;
import com.squareup.buyer.language.BuyerLanguageSelectionWorkflow;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.PaymentHudToaster;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.TenderFactory;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.statusbar.event.StatusBarEventManager;
import com.squareup.swipe.SwipeValidator;
import com.squareup.tenderpayment.TenderCompleter;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.buyer.tip.BillTipWorkflow;
import com.squareup.ui.cart.BuyerCartFormatter;
import com.squareup.ui.main.errors.PaymentInputHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds no state beyond the nineteen providers, so one factory instance can serve every request
 * for a launcher.
 */
public final class RealBuyerCheckoutLauncher_Factory implements Factory<RealBuyerCheckoutLauncher> {
  /**
   * Unlike every other field, this provider is passed into the launcher unresolved, so the
   * launcher itself decides when, or whether, to obtain a PaymentInputHandler.
   */
  private final Provider<PaymentInputHandler> paymentInputHandlerProvider;

  private final Provider<Transaction> transactionProvider;

  private final Provider<TenderInEdit> tenderInEditProvider;

  private final Provider<TenderCompleter> tenderCompleterProvider;

  private final Provider<CustomerCheckoutSettings> customerCheckoutSettingsProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<BuyerCartFormatter> buyerCartFormatterProvider;

  private final Provider<OfflineModeMonitor> offlineModeMonitorProvider;

  private final Provider<PermissionGatekeeper> permissionGatekeeperProvider;

  private final Provider<StatusBarEventManager> statusBarEventManagerProvider;

  private final Provider<TutorialCore> tutorialCoreProvider;

  private final Provider<PaymentHudToaster> paymentHudToasterProvider;

  /**
   * The field is named settings, but it supplies AccountStatusSettings; it is a separate binding
   * from the CustomerCheckoutSettings and Features providers.
   */
  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<HudToaster> hudToasterProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<BillTipWorkflow> billTipWorkflowProvider;

  private final Provider<TenderFactory> tenderFactoryProvider;

  private final Provider<SwipeValidator> swipeValidatorProvider;

  /**
   * Supplies the language-selection workflow that the launcher receives alongside the tip
   * workflow.
   */
  private final Provider<BuyerLanguageSelectionWorkflow> buyerLanguageSelectionWorkflowProvider;

  /**
   * Stores the providers without calling them, so building the factory triggers no dependency
   * construction. The order of parameters here is the order create must pass them in.
   */
  public RealBuyerCheckoutLauncher_Factory(
      Provider<PaymentInputHandler> paymentInputHandlerProvider,
      Provider<Transaction> transactionProvider, Provider<TenderInEdit> tenderInEditProvider,
      Provider<TenderCompleter> tenderCompleterProvider,
      Provider<CustomerCheckoutSettings> customerCheckoutSettingsProvider,
      Provider<Analytics> analyticsProvider, Provider<BuyerCartFormatter> buyerCartFormatterProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<PermissionGatekeeper> permissionGatekeeperProvider,
      Provider<StatusBarEventManager> statusBarEventManagerProvider,
      Provider<TutorialCore> tutorialCoreProvider,
      Provider<PaymentHudToaster> paymentHudToasterProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<HudToaster> hudToasterProvider, Provider<Features> featuresProvider,
      Provider<BillTipWorkflow> billTipWorkflowProvider,
      Provider<TenderFactory> tenderFactoryProvider,
      Provider<SwipeValidator> swipeValidatorProvider,
      Provider<BuyerLanguageSelectionWorkflow> buyerLanguageSelectionWorkflowProvider) {
    this.paymentInputHandlerProvider = paymentInputHandlerProvider;
    this.transactionProvider = transactionProvider;
    this.tenderInEditProvider = tenderInEditProvider;
    this.tenderCompleterProvider = tenderCompleterProvider;
    this.customerCheckoutSettingsProvider = customerCheckoutSettingsProvider;
    this.analyticsProvider = analyticsProvider;
    this.buyerCartFormatterProvider = buyerCartFormatterProvider;
    this.offlineModeMonitorProvider = offlineModeMonitorProvider;
    this.permissionGatekeeperProvider = permissionGatekeeperProvider;
    this.statusBarEventManagerProvider = statusBarEventManagerProvider;
    this.tutorialCoreProvider = tutorialCoreProvider;
    this.paymentHudToasterProvider = paymentHudToasterProvider;
    this.settingsProvider = settingsProvider;
    this.hudToasterProvider = hudToasterProvider;
    this.featuresProvider = featuresProvider;
    this.billTipWorkflowProvider = billTipWorkflowProvider;
    this.tenderFactoryProvider = tenderFactoryProvider;
    this.swipeValidatorProvider = swipeValidatorProvider;
    this.buyerLanguageSelectionWorkflowProvider = buyerLanguageSelectionWorkflowProvider;
  }

  @Override
  public RealBuyerCheckoutLauncher get() {
    // The first argument passes the provider object itself, while the other eighteen are resolved
    // with get in declaration order. If a resolved dependency's provider throws, no launcher is
    // built.
    return newInstance(paymentInputHandlerProvider, transactionProvider.get(), tenderInEditProvider.get(), tenderCompleterProvider.get(), customerCheckoutSettingsProvider.get(), analyticsProvider.get(), buyerCartFormatterProvider.get(), offlineModeMonitorProvider.get(), permissionGatekeeperProvider.get(), statusBarEventManagerProvider.get(), tutorialCoreProvider.get(), paymentHudToasterProvider.get(), settingsProvider.get(), hudToasterProvider.get(), featuresProvider.get(), billTipWorkflowProvider.get(), tenderFactoryProvider.get(), swipeValidatorProvider.get(), buyerLanguageSelectionWorkflowProvider.get());
  }

  /**
   * Static entry point used by generated wiring. It forwards all nineteen providers unchanged to
   * the constructor, in the same order.
   */
  public static RealBuyerCheckoutLauncher_Factory create(
      Provider<PaymentInputHandler> paymentInputHandlerProvider,
      Provider<Transaction> transactionProvider, Provider<TenderInEdit> tenderInEditProvider,
      Provider<TenderCompleter> tenderCompleterProvider,
      Provider<CustomerCheckoutSettings> customerCheckoutSettingsProvider,
      Provider<Analytics> analyticsProvider, Provider<BuyerCartFormatter> buyerCartFormatterProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<PermissionGatekeeper> permissionGatekeeperProvider,
      Provider<StatusBarEventManager> statusBarEventManagerProvider,
      Provider<TutorialCore> tutorialCoreProvider,
      Provider<PaymentHudToaster> paymentHudToasterProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<HudToaster> hudToasterProvider, Provider<Features> featuresProvider,
      Provider<BillTipWorkflow> billTipWorkflowProvider,
      Provider<TenderFactory> tenderFactoryProvider,
      Provider<SwipeValidator> swipeValidatorProvider,
      Provider<BuyerLanguageSelectionWorkflow> buyerLanguageSelectionWorkflowProvider) {
    return new RealBuyerCheckoutLauncher_Factory(paymentInputHandlerProvider, transactionProvider, tenderInEditProvider, tenderCompleterProvider, customerCheckoutSettingsProvider, analyticsProvider, buyerCartFormatterProvider, offlineModeMonitorProvider, permissionGatekeeperProvider, statusBarEventManagerProvider, tutorialCoreProvider, paymentHudToasterProvider, settingsProvider, hudToasterProvider, featuresProvider, billTipWorkflowProvider, tenderFactoryProvider, swipeValidatorProvider, buyerLanguageSelectionWorkflowProvider);
  }

  /**
   * Takes resolved values for everything except the payment input handler, which stays a Provider,
   * matching what the launcher's constructor expects.
   */
  public static RealBuyerCheckoutLauncher newInstance(
      Provider<PaymentInputHandler> paymentInputHandlerProvider, Transaction transaction,
      TenderInEdit tenderInEdit, TenderCompleter tenderCompleter,
      CustomerCheckoutSettings customerCheckoutSettings, Analytics analytics,
      BuyerCartFormatter buyerCartFormatter, OfflineModeMonitor offlineModeMonitor,
      PermissionGatekeeper permissionGatekeeper, StatusBarEventManager statusBarEventManager,
      TutorialCore tutorialCore, PaymentHudToaster paymentHudToaster,
      AccountStatusSettings settings, HudToaster hudToaster, Features features,
      BillTipWorkflow billTipWorkflow, TenderFactory tenderFactory,
      SwipeValidator swipeValidator,
      BuyerLanguageSelectionWorkflow buyerLanguageSelectionWorkflow) {
    // Arguments are forwarded positionally, so adding or reordering a launcher constructor
    // parameter means updating this call, get and create together.
    return new RealBuyerCheckoutLauncher(paymentInputHandlerProvider, transaction, tenderInEdit, tenderCompleter, customerCheckoutSettings, analytics, buyerCartFormatter, offlineModeMonitor, permissionGatekeeper, statusBarEventManager, tutorialCore, paymentHudToaster, settings, hudToaster, features, billTipWorkflow, tenderFactory, swipeValidator, buyerLanguageSelectionWorkflow);
  }
}
