package com.squareup.print;

import androidx.annotation.VisibleForTesting;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.badbus.BadBus;
import com.squareup.badbus.BadBusRegistrant;
import com.squareup.checkout.CartItem;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.OrderEntryEvents;
import com.squareup.payment.Transaction;
import com.squareup.server.ErrorLoggingCallback;
import com.squareup.server.TicketIdentifierResponse;
import com.squareup.server.TicketIdentifierService;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.tickets.TicketAutoNumberingEnabled;
import com.squareup.util.SquareCollections;
import com.squareup.util.Strings;

import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

import shadow.timber.log.Timber;

/**
 * Requests a single-use "auto" ticket identifier when a cart is first started and kitchen printing
 * stations are enabled. The identifier is set on the transaction as the order ticket name if one
 * is not already present. A pending request can be canceled, in which case its response is
 * ignored.
 */
@SingleIn(LoggedInScope.class)
public class RealTicketAutoIdentifiers implements BadBusRegistrant, TicketAutoIdentifiers {

  private final TicketIdentifierService identifierService;
  private final Preference<Boolean> ticketAutoNumberingEnabled;
  private final Transaction transaction;
  private final PrinterStations printerStations;
  /**
   * inFlight allows at most one pending request. canceled drops the response of the current
   * request.
   */
  private boolean inFlight;
  private boolean canceled;

  @Inject RealTicketAutoIdentifiers(Transaction transaction,
      TicketIdentifierService identifierService,
      @TicketAutoNumberingEnabled Preference<Boolean> ticketAutoNumberingEnabled,
      PrinterStations printerStations) {
    this.identifierService = identifierService;
    this.ticketAutoNumberingEnabled = ticketAutoNumberingEnabled;
    this.transaction = transaction;
    this.printerStations = printerStations;
  }

  @Override public Disposable registerOnBus(BadBus bus) {
    return bus.events(OrderEntryEvents.CartChanged.class).subscribe(this::onCartChanged);
  }

  private void onCartChanged(OrderEntryEvents.CartChanged event) {
    if (isNewTransaction(transaction, event)) {
      requestTicketIdentifierIfNecessary();
    }
  }

  @Override public void cancelTicketIdentifierRequest() {
    AndroidMainThreadEnforcer.checkMainThread();
    Timber.d("[RealTicketAutoIdentifiers] Canceling request.");
    canceled = true;
  }

  @Override public void requestTicketIdentifierIfNecessary() {
    AndroidMainThreadEnforcer.checkMainThread();
    // Try to avoid hitting the network as long as possible.
    if (needsNewIdentifier()) {
      requestNextTicketIdentifier();
    }
  }

  /** Was this event indicative of a new transaction in which a ticket should be auto-created? */
  @VisibleForTesting
  static boolean isNewTransaction(Transaction transaction, OrderEntryEvents.CartChanged event) {
    // Only ADD changes count. A removal or edit that leaves one interesting item does not start a
    // request.
    return event.status != null && event.status.changeType == OrderEntryEvents.ItemChangeType.ADD
        && (cartHasOnlyExactlyOneInterestingItem(transaction));
  }

  /**
   * Iff the cart contains exactly one interesting item, this is the start of a new transaction.
   * Only carts of one or two items are considered; with two items, exactly one of them must be
   * "interesting".
   */
  private static boolean cartHasOnlyExactlyOneInterestingItem(Transaction transaction) {
    List<CartItem> items = transaction.getOrder().getItems();
    // emptyIfNull makes a null list count as size 0, which reaches the default branch, so get() is
    // never called on null.
    switch (SquareCollections.emptyIfNull(items).size()) {
      case 1:
        return items.get(0).isInteresting();
      case 2:
        // One interesting and one other item gives true; two interesting items or two others give
        // false.
        return items.get(0).isInteresting() != items.get(1).isInteresting();
      default:
        return false;
    }
  }

  private boolean needsNewIdentifier() {
    // All four must hold. The first false one skips the network call.
    return ticketAutoNumberingEnabled.get()
        && !transaction.hasTicket()
        && Strings.isBlank(transaction.getOrderTicketName())
        && printerStations.hasEnabledKitchenPrintingStations();
  }

  private void requestNextTicketIdentifier() {
    // A second request made while one is pending is dropped, not queued; the pending response
    // serves it.
    if (inFlight) {
      Timber.d("[RealTicketAutoIdentifiers] Request already in flight.");
      return;
    }
    Timber.d("[RealTicketAutoIdentifiers] Requesting next ticket identifier from server…");
    // Resetting here means a cancel only affects a request already sent. A cancel made before this
    // point is overwritten.
    canceled = false;
    inFlight = true;
    identifierService.getTicketIdentifier(
        new ErrorLoggingCallback<TicketIdentifierResponse>("RealTicketAutoIdentifiers") {
          @Override public void call(TicketIdentifierResponse response) {
            // Cleared even when canceled, so a later request can still go out.
            RealTicketAutoIdentifiers.this.inFlight = false;
            if (!RealTicketAutoIdentifiers.this.canceled) {
              Timber.d("[RealTicketAutoIdentifiers] Got ticket identifier response: %s", response);
              RealTicketAutoIdentifiers.this.onResponseReceived(response.counter);
            }
          }

          // A failed request is over too, so it no longer holds back the next one.
          @Override public void serverError(int statusCode) {
            RealTicketAutoIdentifiers.this.inFlight = false;
            super.serverError(statusCode);
          }

          @Override public void clientError(TicketIdentifierResponse body, int statusCode) {
            RealTicketAutoIdentifiers.this.inFlight = false;
            super.clientError(body, statusCode);
          }

          @Override public void networkError() {
            RealTicketAutoIdentifiers.this.inFlight = false;
            super.networkError();
          }

          @Override public void sessionExpired() {
            RealTicketAutoIdentifiers.this.inFlight = false;
            super.sessionExpired();
          }
        });
  }

  private void onResponseReceived(int counter) {
    // Since the user could have added the ticket in the meantime, we should stop and check again
    // whether we still need an identifier to see if we can use the response we got.
    if (!needsNewIdentifier()) {
      return;
    }

    // The counter becomes the ticket name as a decimal string; for example, 42 becomes "42".
    String ticketName = Integer.toString(counter);
    transaction.setOrderTicketName(ticketName);
  }
}
