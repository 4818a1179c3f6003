/*
 * Builds SessionExpiredDialog.Runner objects for Dagger from five providers. The constructor or
 * create() stores the providers; each get() resolves all five and hands the values to newInstance,
 * which calls Runner's package-private constructor. newInstance can also be called directly with
 * values that are already resolved.
 */
package com.squareup.ui.main;

import com.squareup.account.LegacyAuthenticator;
import com.squareup.api.ApiTransactionController;
import com.squareup.api.ApiTransactionState;
import com.squareup.loggedout.LoggedOutStarter;
import com.squareup.payment.Transaction;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SessionExpiredDialog_Runner_Factory implements Factory<SessionExpiredDialog.Runner> {
  // Providers are kept unresolved; none is read until get() runs.
  private final Provider<LegacyAuthenticator> authenticatorProvider;

  private final Provider<ApiTransactionController> apiTransactionControllerProvider;

  private final Provider<LoggedOutStarter> loggedOutStarterProvider;

  private final Provider<Transaction> transactionProvider;

  private final Provider<ApiTransactionState> apiTransactionStateProvider;

  public SessionExpiredDialog_Runner_Factory(Provider<LegacyAuthenticator> authenticatorProvider,
      Provider<ApiTransactionController> apiTransactionControllerProvider,
      Provider<LoggedOutStarter> loggedOutStarterProvider,
      Provider<Transaction> transactionProvider,
      Provider<ApiTransactionState> apiTransactionStateProvider) {
    this.authenticatorProvider = authenticatorProvider;
    this.apiTransactionControllerProvider = apiTransactionControllerProvider;
    this.loggedOutStarterProvider = loggedOutStarterProvider;
    this.transactionProvider = transactionProvider;
    this.apiTransactionStateProvider = apiTransactionStateProvider;
  }

  @Override
  public SessionExpiredDialog.Runner get() {
    // Each call builds a new Runner and calls get() on all five providers again, in constructor
    // order.
    return newInstance(authenticatorProvider.get(), apiTransactionControllerProvider.get(), loggedOutStarterProvider.get(), transactionProvider.get(), apiTransactionStateProvider.get());
  }

  // Static counterpart of the constructor, with the same argument order.
  public static SessionExpiredDialog_Runner_Factory create(
      Provider<LegacyAuthenticator> authenticatorProvider,
      Provider<ApiTransactionController> apiTransactionControllerProvider,
      Provider<LoggedOutStarter> loggedOutStarterProvider,
      Provider<Transaction> transactionProvider,
      Provider<ApiTransactionState> apiTransactionStateProvider) {
    return new SessionExpiredDialog_Runner_Factory(authenticatorProvider, apiTransactionControllerProvider, loggedOutStarterProvider, transactionProvider, apiTransactionStateProvider);
  }

  public static SessionExpiredDialog.Runner newInstance(LegacyAuthenticator authenticator,
      ApiTransactionController apiTransactionController, LoggedOutStarter loggedOutStarter,
      Transaction transaction, ApiTransactionState apiTransactionState) {
    // Works because this class shares Runner's package, which lets it reach the @Inject
    // constructor; the arguments are not checked for null.
    return new SessionExpiredDialog.Runner(authenticator, apiTransactionController, loggedOutStarter, transaction, apiTransactionState);
  }
}
