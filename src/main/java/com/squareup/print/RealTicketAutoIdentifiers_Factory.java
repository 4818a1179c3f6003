/*
 * Supplies RealTicketAutoIdentifiers instances for dependency injection. It stores providers for
 * the transaction, the ticket identifier service, the auto-numbering preference and the printer
 * stations. get resolves them on each call and passes them to newInstance, which calls the
 * package-private constructor.
 */
package com.squareup.print;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.payment.Transaction;
import com.squareup.server.TicketIdentifierService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealTicketAutoIdentifiers_Factory
    implements Factory<RealTicketAutoIdentifiers> {
  private final Provider<Transaction> transactionProvider;

  private final Provider<TicketIdentifierService> identifierServiceProvider;

  /**
   * The field carries no qualifier, so which Preference<Boolean> reaches the instance depends
   * entirely on the provider passed to create or to the constructor.
   */
  private final Provider<Preference<Boolean>> ticketAutoNumberingEnabledProvider;

  private final Provider<PrinterStations> printerStationsProvider;

  public RealTicketAutoIdentifiers_Factory(
      Provider<Transaction> transactionProvider,
      Provider<TicketIdentifierService> identifierServiceProvider,
      Provider<Preference<Boolean>> ticketAutoNumberingEnabledProvider,
      Provider<PrinterStations> printerStationsProvider) {
    this.transactionProvider = transactionProvider;
    this.identifierServiceProvider = identifierServiceProvider;
    this.ticketAutoNumberingEnabledProvider = ticketAutoNumberingEnabledProvider;
    this.printerStationsProvider = printerStationsProvider;
  }

  @Override public RealTicketAutoIdentifiers get() {
    return newInstance(
        transactionProvider.get(),
        identifierServiceProvider.get(),
        ticketAutoNumberingEnabledProvider.get(),
        printerStationsProvider.get());
  }

  public static RealTicketAutoIdentifiers_Factory create(
      Provider<Transaction> transactionProvider,
      Provider<TicketIdentifierService> identifierServiceProvider,
      Provider<Preference<Boolean>> ticketAutoNumberingEnabledProvider,
      Provider<PrinterStations> printerStationsProvider) {
    return new RealTicketAutoIdentifiers_Factory(
        transactionProvider,
        identifierServiceProvider,
        ticketAutoNumberingEnabledProvider,
        printerStationsProvider);
  }

  /**
   * The RealTicketAutoIdentifiers constructor is package-private, so this public method is how
   * code outside the package can construct one. The argument order matches that constructor.
   */
  public static RealTicketAutoIdentifiers newInstance(
      Transaction transaction,
      TicketIdentifierService identifierService,
      Preference<Boolean> ticketAutoNumberingEnabled,
      PrinterStations printerStations) {
    return new RealTicketAutoIdentifiers(
        transaction, identifierService, ticketAutoNumberingEnabled, printerStations);
  }
}
