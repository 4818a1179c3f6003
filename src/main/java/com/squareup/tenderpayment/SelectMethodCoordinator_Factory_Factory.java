/*
 * Supplies SelectMethodCoordinator.Factory from injection providers. The constructor and create
 * only store the nine providers, and nothing is resolved until get runs. get resolves five values
 * right away and wraps the HudToaster, ReaderHudManager, PaymentHudToaster and settings providers
 * in DoubleCheck.lazy, so the Factory receives Lazy handles it resolves in build. newInstance
 * builds the Factory straight from values that are already resolved.
 */
package com.squareup.tenderpayment;

import com.squareup.cardreader.dipper.ReaderHudManager;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.payment.PaymentHudToaster;
import com.squareup.payment.Transaction;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.text.Formatter;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.util.Res;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each field holds the provider for the matching SelectMethodCoordinator.Factory constructor
 * parameter.
 */
public final class SelectMethodCoordinator_Factory_Factory implements Factory<SelectMethodCoordinator.Factory> {
  private final Provider<Formatter<Money>> moneyFormatterProvider;

  private final Provider<Formatter<Money>> shortMoneyFormatterProvider;

  private final Provider<Res> resProvider;

  private final Provider<HudToaster> hudToasterProvider;

  private final Provider<ReaderHudManager> readerHudManagerProvider;

  private final Provider<PaymentHudToaster> paymentHudToasterProvider;

  private final Provider<Transaction> transactionProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<TutorialCore> tutorialCoreProvider;

  public SelectMethodCoordinator_Factory_Factory(
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<Formatter<Money>> shortMoneyFormatterProvider, Provider<Res> resProvider,
      Provider<HudToaster> hudToasterProvider,
      Provider<ReaderHudManager> readerHudManagerProvider,
      Provider<PaymentHudToaster> paymentHudToasterProvider,
      Provider<Transaction> transactionProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<TutorialCore> tutorialCoreProvider) {
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.shortMoneyFormatterProvider = shortMoneyFormatterProvider;
    this.resProvider = resProvider;
    this.hudToasterProvider = hudToasterProvider;
    this.readerHudManagerProvider = readerHudManagerProvider;
    this.paymentHudToasterProvider = paymentHudToasterProvider;
    this.transactionProvider = transactionProvider;
    this.settingsProvider = settingsProvider;
    this.tutorialCoreProvider = tutorialCoreProvider;
  }

  @Override
  public SelectMethodCoordinator.Factory get() {
    // Each call makes a new Factory with new Lazy wrappers. DoubleCheck caches the first value
    // inside each wrapper, so each Lazy asks its provider at most once, but separate get calls do
    // not share those cached values.
    return newInstance(moneyFormatterProvider.get(), shortMoneyFormatterProvider.get(), resProvider.get(), DoubleCheck.lazy(hudToasterProvider), DoubleCheck.lazy(readerHudManagerProvider), DoubleCheck.lazy(paymentHudToasterProvider), transactionProvider.get(), DoubleCheck.lazy(settingsProvider), tutorialCoreProvider.get());
  }

  /**
   * Only wraps the providers; nothing is created until get is called.
   */
  public static SelectMethodCoordinator_Factory_Factory create(
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<Formatter<Money>> shortMoneyFormatterProvider, Provider<Res> resProvider,
      Provider<HudToaster> hudToasterProvider,
      Provider<ReaderHudManager> readerHudManagerProvider,
      Provider<PaymentHudToaster> paymentHudToasterProvider,
      Provider<Transaction> transactionProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<TutorialCore> tutorialCoreProvider) {
    return new SelectMethodCoordinator_Factory_Factory(moneyFormatterProvider, shortMoneyFormatterProvider, resProvider, hudToasterProvider, readerHudManagerProvider, paymentHudToasterProvider, transactionProvider, settingsProvider, tutorialCoreProvider);
  }

  /**
   * Skips the providers entirely; the caller must pass already-resolved values and Lazy handles.
   */
  public static SelectMethodCoordinator.Factory newInstance(
      Formatter<Money> moneyFormatter, Formatter<Money> shortMoneyFormatter, Res res,
      Lazy<HudToaster> hudToaster, Lazy<ReaderHudManager> readerHudManager,
      Lazy<PaymentHudToaster> paymentHudToaster, Transaction transaction,
      Lazy<AccountStatusSettings> settings, TutorialCore tutorialCore) {
    return new SelectMethodCoordinator.Factory(moneyFormatter, shortMoneyFormatter, res, hudToaster, readerHudManager, paymentHudToaster, transaction, settings, tutorialCore);
  }
}
