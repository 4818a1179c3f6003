/*
 * Fills the seven @Inject fields of ChooseCardOnFileConfirmationScreen.Presenter from Dagger
 * providers. The constructor and create store one provider per field and resolve nothing.
 * injectMembers later asks each provider for a value and passes it to the matching static setter,
 * in the same order the fields are declared on Presenter. Each setter writes one package-visible
 * field directly and can be called on its own.
 */
package com.squareup.ui.tender;

import com.squareup.analytics.Analytics;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.tenderpayment.TenderCompleter;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.ui.tender.ChooseCardOnFileConfirmationScreen.Presenter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ChooseCardOnFileConfirmationScreen_Presenter_MembersInjector implements MembersInjector<Presenter> {
  private final Provider<CustomerManagementSettings> customerSettingsProvider;

  private final Provider<Transaction> transactionProvider;

  private final Provider<TenderCompleter> tenderCompleterProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<TenderScopeRunner> tenderScopeRunnerProvider;

  private final Provider<TenderInEdit> tenderInEditProvider;

  /**
   * All seven provider types differ, so passing arguments in the wrong position is rejected at
   * compile time rather than cross-wiring fields.
   */
  public ChooseCardOnFileConfirmationScreen_Presenter_MembersInjector(Provider<CustomerManagementSettings> customerSettingsProvider,
      Provider<Transaction> transactionProvider, Provider<TenderCompleter> tenderCompleterProvider,
      Provider<Analytics> analyticsProvider, Provider<AccountStatusSettings> settingsProvider,
      Provider<TenderScopeRunner> tenderScopeRunnerProvider,
      Provider<TenderInEdit> tenderInEditProvider) {
    this.customerSettingsProvider = customerSettingsProvider;
    this.transactionProvider = transactionProvider;
    this.tenderCompleterProvider = tenderCompleterProvider;
    this.analyticsProvider = analyticsProvider;
    this.settingsProvider = settingsProvider;
    this.tenderScopeRunnerProvider = tenderScopeRunnerProvider;
    this.tenderInEditProvider = tenderInEditProvider;
  }

  /**
   * Static factory identical to the constructor, with the same parameter order.
   */
  public static MembersInjector<Presenter> create(
      Provider<CustomerManagementSettings> customerSettingsProvider,
      Provider<Transaction> transactionProvider, Provider<TenderCompleter> tenderCompleterProvider,
      Provider<Analytics> analyticsProvider, Provider<AccountStatusSettings> settingsProvider,
      Provider<TenderScopeRunner> tenderScopeRunnerProvider,
      Provider<TenderInEdit> tenderInEditProvider) {
    return new ChooseCardOnFileConfirmationScreen_Presenter_MembersInjector(customerSettingsProvider, transactionProvider, tenderCompleterProvider, analyticsProvider, settingsProvider, tenderScopeRunnerProvider, tenderInEditProvider);
  }

  @Override
  public void injectMembers(Presenter instance) {
    // Providers are queried one after another. If one throws, the fields set before it keep their
    // values and the remaining ones stay null, so the Presenter would be partly injected.
    injectCustomerSettings(instance, customerSettingsProvider.get());
    injectTransaction(instance, transactionProvider.get());
    // Of all the fields injected here, only tenderCompleter and tenderScopeRunner are read by
    // Presenter's own methods, both inside onConfirm.
    injectTenderCompleter(instance, tenderCompleterProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectTenderScopeRunner(instance, tenderScopeRunnerProvider.get());
    injectTenderInEdit(instance, tenderInEditProvider.get());
  }

  /**
   * The annotation records the fully qualified Presenter field this setter assigns.
   */
  @InjectedFieldSignature("com.squareup.ui.tender.ChooseCardOnFileConfirmationScreen.Presenter.customerSettings")
  public static void injectCustomerSettings(Presenter instance,
      CustomerManagementSettings customerSettings) {
    // A plain field write with no null check; a null from the provider is stored as is.
    instance.customerSettings = customerSettings;
  }

  @InjectedFieldSignature("com.squareup.ui.tender.ChooseCardOnFileConfirmationScreen.Presenter.transaction")
  public static void injectTransaction(Presenter instance, Transaction transaction) {
    instance.transaction = transaction;
  }

  /**
   * Sets the service that onConfirm uses to start the card-on-file charge.
   */
  @InjectedFieldSignature("com.squareup.ui.tender.ChooseCardOnFileConfirmationScreen.Presenter.tenderCompleter")
  public static void injectTenderCompleter(Presenter instance, TenderCompleter tenderCompleter) {
    instance.tenderCompleter = tenderCompleter;
  }

  @InjectedFieldSignature("com.squareup.ui.tender.ChooseCardOnFileConfirmationScreen.Presenter.analytics")
  public static void injectAnalytics(Presenter instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  @InjectedFieldSignature("com.squareup.ui.tender.ChooseCardOnFileConfirmationScreen.Presenter.settings")
  public static void injectSettings(Presenter instance, AccountStatusSettings settings) {
    instance.settings = settings;
  }

  /**
   * Sets the runner that onConfirm hands the charge result to.
   */
  @InjectedFieldSignature("com.squareup.ui.tender.ChooseCardOnFileConfirmationScreen.Presenter.tenderScopeRunner")
  public static void injectTenderScopeRunner(Presenter instance,
      TenderScopeRunner tenderScopeRunner) {
    instance.tenderScopeRunner = tenderScopeRunner;
  }

  /**
   * Sets the tenderInEdit field; each setter writes only its own field and touches no others.
   */
  @InjectedFieldSignature("com.squareup.ui.tender.ChooseCardOnFileConfirmationScreen.Presenter.tenderInEdit")
  public static void injectTenderInEdit(Presenter instance, TenderInEdit tenderInEdit) {
    instance.tenderInEdit = tenderInEdit;
  }
}
