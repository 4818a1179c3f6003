/*
 * Supplies ReceiptEmailAndLoyaltyHelper instances to Dagger from eleven stored providers,
 * including an RxJava 1 Scheduler and a ThreadEnforcer. get() resolves every provider and passes
 * the values to newInstance, which calls the helper constructor with the same parameter order.
 * create wraps the providers in a new factory without resolving them, so nothing is requested
 * until get() runs. Each get() call builds a new helper.
 */
package com.squareup.ui.buyer.receiptlegacy;

import com.squareup.crm.EmailCollectionSettings;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.loyalty.LoyaltyEventPublisher;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.Transaction;
import com.squareup.queue.loyalty.MissedLoyaltyEnqueuer;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.main.TopScreenChecker;
import com.squareup.ui.settings.signatureAndReceipt.SkipReceiptScreenSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Because Factory extends javax.inject.Provider, this factory can be used wherever a Provider of
 * the helper is expected.
 */
public final class ReceiptEmailAndLoyaltyHelper_Factory implements Factory<ReceiptEmailAndLoyaltyHelper> {
  private final Provider<Transaction> transactionProvider;

  private final Provider<TopScreenChecker> topScreenCheckerProvider;

  private final Provider<SkipReceiptScreenSettings> skipReceiptScreenSettingsProvider;

  private final Provider<EmailCollectionSettings> emailCollectionSettingsProvider;

  private final Provider<RolodexServiceHelper> rolodexServiceHelperProvider;

  private final Provider<OfflineModeMonitor> offlineModeMonitorProvider;

  /**
   * rx.Scheduler is the RxJava 1 type, not the io.reactivex one; the bound scheduler is passed on
   * unchanged as the mainScheduler argument.
   */
  private final Provider<Scheduler> mainSchedulerProvider;

  /**
   * The value is forwarded as the mainThreadEnforcer argument; the factory itself never checks
   * which thread it runs on.
   */
  private final Provider<ThreadEnforcer> mainThreadEnforcerProvider;

  /**
   * This provider yields a MissedLoyaltyEnqueuer, which becomes the taskEnqueuer argument of the
   * helper.
   */
  private final Provider<MissedLoyaltyEnqueuer> taskEnqueuerProvider;

  private final Provider<LoyaltyEventPublisher> loyaltyEventPublisherProvider;

  private final Provider<LoyaltySettings> loyaltySettingsProvider;

  /**
   * Stores each provider without calling it; a null provider shows up only as a
   * NullPointerException from get().
   */
  public ReceiptEmailAndLoyaltyHelper_Factory(Provider<Transaction> transactionProvider,
      Provider<TopScreenChecker> topScreenCheckerProvider,
      Provider<SkipReceiptScreenSettings> skipReceiptScreenSettingsProvider,
      Provider<EmailCollectionSettings> emailCollectionSettingsProvider,
      Provider<RolodexServiceHelper> rolodexServiceHelperProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<Scheduler> mainSchedulerProvider, Provider<ThreadEnforcer> mainThreadEnforcerProvider,
      Provider<MissedLoyaltyEnqueuer> taskEnqueuerProvider,
      Provider<LoyaltyEventPublisher> loyaltyEventPublisherProvider,
      Provider<LoyaltySettings> loyaltySettingsProvider) {
    this.transactionProvider = transactionProvider;
    this.topScreenCheckerProvider = topScreenCheckerProvider;
    this.skipReceiptScreenSettingsProvider = skipReceiptScreenSettingsProvider;
    this.emailCollectionSettingsProvider = emailCollectionSettingsProvider;
    this.rolodexServiceHelperProvider = rolodexServiceHelperProvider;
    this.offlineModeMonitorProvider = offlineModeMonitorProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.mainThreadEnforcerProvider = mainThreadEnforcerProvider;
    this.taskEnqueuerProvider = taskEnqueuerProvider;
    this.loyaltyEventPublisherProvider = loyaltyEventPublisherProvider;
    this.loyaltySettingsProvider = loyaltySettingsProvider;
  }

  @Override
  public ReceiptEmailAndLoyaltyHelper get() {
    // All eleven providers are resolved on each call, in field order, which matches newInstance's
    // parameters. If one throws, the providers before it have already been resolved and no helper
    // is returned.
    return newInstance(
        transactionProvider.get(),
        topScreenCheckerProvider.get(),
        skipReceiptScreenSettingsProvider.get(),
        emailCollectionSettingsProvider.get(),
        rolodexServiceHelperProvider.get(),
        offlineModeMonitorProvider.get(),
        mainSchedulerProvider.get(),
        mainThreadEnforcerProvider.get(),
        taskEnqueuerProvider.get(),
        loyaltyEventPublisherProvider.get(),
        loyaltySettingsProvider.get());
  }

  /**
   * Static equivalent of the constructor; it resolves none of the providers, so building the
   * factory never touches the dependencies themselves.
   */
  public static ReceiptEmailAndLoyaltyHelper_Factory create(
      Provider<Transaction> transactionProvider,
      Provider<TopScreenChecker> topScreenCheckerProvider,
      Provider<SkipReceiptScreenSettings> skipReceiptScreenSettingsProvider,
      Provider<EmailCollectionSettings> emailCollectionSettingsProvider,
      Provider<RolodexServiceHelper> rolodexServiceHelperProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<Scheduler> mainSchedulerProvider, Provider<ThreadEnforcer> mainThreadEnforcerProvider,
      Provider<MissedLoyaltyEnqueuer> taskEnqueuerProvider,
      Provider<LoyaltyEventPublisher> loyaltyEventPublisherProvider,
      Provider<LoyaltySettings> loyaltySettingsProvider) {
    return new ReceiptEmailAndLoyaltyHelper_Factory(
        transactionProvider, topScreenCheckerProvider, skipReceiptScreenSettingsProvider, emailCollectionSettingsProvider, rolodexServiceHelperProvider, offlineModeMonitorProvider, mainSchedulerProvider, mainThreadEnforcerProvider, taskEnqueuerProvider, loyaltyEventPublisherProvider, loyaltySettingsProvider);
  }

  /**
   * Constructs the helper directly from resolved values. get() relies on this method, so both
   * routes share one argument order, and callers holding concrete dependencies can skip the
   * providers.
   */
  public static ReceiptEmailAndLoyaltyHelper newInstance(Transaction transaction,
      TopScreenChecker topScreenChecker, SkipReceiptScreenSettings skipReceiptScreenSettings,
      EmailCollectionSettings emailCollectionSettings,
      RolodexServiceHelper rolodexServiceHelper, OfflineModeMonitor offlineModeMonitor,
      Scheduler mainScheduler, ThreadEnforcer mainThreadEnforcer,
      MissedLoyaltyEnqueuer taskEnqueuer, LoyaltyEventPublisher loyaltyEventPublisher,
      LoyaltySettings loyaltySettings) {
    // Arguments are passed through unchanged in constructor order; Transaction and LoyaltySettings
    // are the first and last of the eleven.
    return new ReceiptEmailAndLoyaltyHelper(transaction, topScreenChecker, skipReceiptScreenSettings, emailCollectionSettings, rolodexServiceHelper, offlineModeMonitor, mainScheduler, mainThreadEnforcer, taskEnqueuer, loyaltyEventPublisher, loyaltySettings);
  }
}
