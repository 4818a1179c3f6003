/*
 * Stands in for the Tickets and Tickets.InternalTickets services, with one instance per logged-in
 * scope. Mutating calls return without effect. Every method that takes a TicketsCallback returns
 * without invoking it, so a caller waiting on that callback gets no result. The three methods that
 * must hand back an OpenTicket or a TicketsBroker throw IllegalStateException instead. Counters
 * read 0, the bundler saves and restores nothing, and the update stream emits nothing.
 */
package com.squareup.tickets;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.squareup.api.items.TicketGroup;
import com.squareup.api.items.TicketTemplate;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.Order;
import com.squareup.permissions.EmployeeInfo;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.tickets.Ticket;
import com.squareup.protos.client.tickets.v2.TicketInfo;
import com.squareup.util.Res;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

/**
 * A {@link Tickets} implementation that does nothing; methods that must return a ticket or a
 * broker throw {@link IllegalStateException}.
 */
@SingleIn(LoggedInScope.class)
public class NoTickets implements Tickets, Tickets.InternalTickets {
  @Inject NoTickets() {
  }

  /**
   * Discards the cart, so no ticket is created and nothing later reports one.
   */
  @Override
  public void addTicket(Date createdAt, Cart cart) {
  }

  @Override
  public OpenTicket addTicketAndLock(Date createdAt, Cart cart) {
    // Always throws, because there is no OpenTicket to return; any caller that reaches this path
    // fails at once.
    throw new IllegalStateException("Cannot addTicketAndLock");
  }

  @Override
  public OpenTicket addEmptyTicketAndLock(String name, String note, TicketGroup group,
      TicketTemplate template, EmployeeInfo employeeInfo, Date createdAt) {
    throw new IllegalStateException("Cannot addEmptyTicketAndLock");
  }

  @Override
  public void updateTicketAndMaintainLock(OpenTicket ticket) {
  }

  @Override
  public void updateTicketAndUnlock(OpenTicket ticket) {
  }

  @Override
  public void unlock(String ticketId) {
  }

  /**
   * Closing, deleting and unlocking change nothing, since no ticket state is kept.
   */
  @Override
  public void closeTicketAndUnlock(OpenTicket ticket, IdPair tenderId,
      Ticket.CloseEvent.CloseReason reason) {
  }

  @Override
  public void deleteTicketAndUnlock(OpenTicket ticket) {
  }

  @Override
  public void processListResponse(List<OpenTicket> tickets, TicketsCallback<Boolean> callback) {
  }

  @Override
  public void processUpdateResponse(OpenTicket ticketInfo) {
  }

  /**
   * The callback is never called, so neither a ticket nor a failure is ever delivered.
   */
  @Override
  public void getTicketAndLock(String ticketId, TicketsCallback<OpenTicket> callback) {
  }

  /**
   * This query and the list queries below never complete, because their callbacks are not invoked.
   */
  @Override
  public void getTicketCounts(@Nullable String search, TicketsCallback<TicketCounter> callback) {
  }

  @Override
  public void getCustomTicketList(TicketSort ticketSort, @Nullable String activeTeamMemberFilter,
      @Nullable String searchTerm, TicketStore.EmployeeAccess employeeAccess,
      TicketsCallback<TicketRowCursorList> callback) {
  }

  @Override
  public void getTicketList(@Nullable List<String> filteredTicketIds, TicketSort ticketSort,
      @Nullable String activeTeamMemberFilter, @Nullable String searchTerm,
      TicketStore.EmployeeAccess employeeAccess,
      TicketsCallback<TicketRowCursorList> callback) {
  }

  @Override
  public void getGroupTicketList(String groupId, TicketSort ticketSort,
      @Nullable String activeTeamMemberFilter, @Nullable String searchTerm,
      TicketStore.EmployeeAccess employeeAccess,
      TicketsCallback<TicketRowCursorList> callback) {
  }

  @Override
  public void transferOwnership(List<String> ticketIds, EmployeeInfo employeeInfo) {
  }

  @Override
  public void updateTerminalId(String terminalId, IdPair tenderId) {
  }

  @Override
  public void getUnsyncedTicketCount(TicketsCallback<Integer> callback) {
  }

  @Override
  public void retrieveTicketInfo(final TicketsCallback<List<TicketInfo>> callback) {
  }

  @Override
  public void retrieveNonzeroClientClockTickets(
      final TicketsCallback<TicketRowCursorList> callback) {
  }

  @Override public void debugCloseAllTickets() {
  }

  /**
   * Merge, comp and void requests are ignored in the same way and never report MergeResults,
   * CompResults or VoidResults.
   */
  @Override
  public void additiveMergeToTicket(String ticketId, Order currentOrder, Res res,
      TicketsCallback<MergeResults> callback) {
  }

  @Override
  public void mergeTicketsToExisting(List<String> ticketIds, String ticketTargetId,
      Order currentOrder, Res res, TicketsCallback<MergeResults> callback) {
  }

  @Override
  public void mergeTicketsToNew(List<String> ticketIds, OpenTicket newTicket,
      Order currentOrder, Res res, TicketsCallback<MergeResults> callback) {
  }

  @Override
  public void compTickets(List<String> ticketIds, CompHandler compHandler,
      TicketsCallback<CompResults> callback) {
  }

  @Override
  public void voidTickets(List<String> ticketIds, VoidHandler voidHandler,
      TicketsCallback<VoidResults> callback) {
  }

  @Override public void deleteTickets(List<String> ticketIds) {
  }

  @Override
  public void deleteExpiredClosedTickets() {
  }

  @Override
  public long getRemoteUnsyncedFixableTicketCount() {
    // Always 0; values given to the matching setter are discarded, so a set followed by a get does
    // not return the stored count.
    return 0;
  }

  @Override
  public void setRemoteUnsyncedFixableTicketCount(long ticketsCount) {
  }

  @Override
  public long getRemoteUnsyncedUnfixableTicketCount() {
    return 0;
  }

  @Override
  public void setRemoteUnsyncedUnfixableTicketCount(long ticketsCount) {
  }

  @Override
  public TicketsBroker getBroker() {
    // Always throws; no broker sits behind this implementation.
    throw new IllegalStateException("Cannot getBroker");
  }

  @Override
  public Bundler getBundler() {
    // Builds a new anonymous Bundler on each call; its callbacks do nothing, so nothing is written
    // to or read from the saved Bundle.
    return new Bundler() {
      @Override
      public String getMortarBundleKey() {
        // Every Bundler this method builds returns the same fixed key.
        return "NoTickets";
      }

      @Override public void onEnterScope(MortarScope scope) {
      }

      @Override public void onLoad(Bundle savedInstanceState) {
      }

      @Override public void onSave(Bundle outState) {
      }

      @Override public void onExitScope() {
      }
    };
  }

  @Override
  public void close() {
  }

  @Override
  public Observable<List<LocalTicketUpdateEvent>> onLocalTicketsUpdated() {
    // Observable.never() emits no item and never completes or errors, so subscribers see no local
    // ticket updates and are never terminated by this source.
    return Observable.never();
  }
}
