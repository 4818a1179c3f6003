package com.squareup.tickets;

import androidx.annotation.Nullable;

import com.squareup.api.items.TicketGroup;
import com.squareup.api.items.TicketTemplate;
import com.squareup.payment.Order;
import com.squareup.permissions.EmployeeInfo;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.tickets.Ticket;
import com.squareup.protos.client.tickets.v2.TicketInfo;
import com.squareup.util.Res;

import java.util.Date;
import java.util.List;

import rx.Observable;

import shadow.mortar.bundler.Bundler;

/**
 * The open tickets store. Reads and queries answer through a {@link TicketsCallback}; a ticket
 * taken with a lock stays locked until it is updated with unlock, closed, deleted or unlocked.
 */
public interface Tickets {
  void addTicket(Date createdAt, Cart cart);

  OpenTicket addTicketAndLock(Date createdAt, Cart cart);

  OpenTicket addEmptyTicketAndLock(String name, String note, TicketGroup group,
      TicketTemplate template, EmployeeInfo employeeInfo, Date createdAt);

  void updateTicketAndMaintainLock(OpenTicket ticket);

  void updateTicketAndUnlock(OpenTicket ticket);

  void unlock(String ticketId);

  void closeTicketAndUnlock(OpenTicket ticket, IdPair tenderId,
      Ticket.CloseEvent.CloseReason reason);

  void deleteTicketAndUnlock(OpenTicket ticket);

  void getTicketAndLock(String ticketId, TicketsCallback<OpenTicket> callback);

  void getTicketCounts(@Nullable String search, TicketsCallback<TicketCounter> callback);

  void getCustomTicketList(TicketSort ticketSort, @Nullable String activeTeamMemberFilter,
      @Nullable String searchTerm, TicketStore.EmployeeAccess employeeAccess,
      TicketsCallback<TicketRowCursorList> callback);

  void getTicketList(@Nullable List<String> filteredTicketIds, TicketSort ticketSort,
      @Nullable String activeTeamMemberFilter, @Nullable String searchTerm,
      TicketStore.EmployeeAccess employeeAccess, TicketsCallback<TicketRowCursorList> callback);

  void getGroupTicketList(String groupId, TicketSort ticketSort,
      @Nullable String activeTeamMemberFilter, @Nullable String searchTerm,
      TicketStore.EmployeeAccess employeeAccess, TicketsCallback<TicketRowCursorList> callback);

  void transferOwnership(List<String> ticketIds, EmployeeInfo employeeInfo);

  /** Gives the open ticket the id of the payment or bill that closed it. */
  void updateTerminalId(String ticketId, IdPair terminalId);

  void getUnsyncedTicketCount(TicketsCallback<Integer> callback);

  void debugCloseAllTickets();

  void additiveMergeToTicket(String ticketId, Order currentOrder, Res res,
      TicketsCallback<MergeResults> callback);

  void mergeTicketsToExisting(List<String> ticketIds, String ticketTargetId, Order currentOrder,
      Res res, TicketsCallback<MergeResults> callback);

  void mergeTicketsToNew(List<String> ticketIds, OpenTicket newTicket, Order currentOrder,
      Res res, TicketsCallback<MergeResults> callback);

  void compTickets(List<String> ticketIds, CompHandler compHandler,
      TicketsCallback<CompResults> callback);

  void voidTickets(List<String> ticketIds, VoidHandler voidHandler,
      TicketsCallback<VoidResults> callback);

  void deleteTickets(List<String> ticketIds);

  void deleteExpiredClosedTickets();

  /** Tickets the server holds that this client cannot show until it is upgraded. */
  long getRemoteUnsyncedFixableTicketCount();

  /** Tickets the server holds that this client can never show. */
  long getRemoteUnsyncedUnfixableTicketCount();

  /** The broker that syncs the store with the tickets service. */
  TicketsBroker getBroker();

  /** Saves and restores the store's in-memory state with the main activity. */
  Bundler getBundler();

  /** Emits the tickets changed locally, each time some are. */
  Observable<List<LocalTicketUpdateEvent>> onLocalTicketsUpdated();

  /** The store's own side: what {@link TicketsBroker} feeds back, and closing at logout. */
  interface InternalTickets {
    void processListResponse(List<OpenTicket> tickets, TicketsCallback<Boolean> callback);

    void processUpdateResponse(OpenTicket ticket);

    void retrieveTicketInfo(TicketsCallback<List<TicketInfo>> callback);

    /** The tickets changed here since the server last saw them (client clock above zero). */
    void retrieveNonzeroClientClockTickets(TicketsCallback<TicketRowCursorList> callback);

    void setRemoteUnsyncedFixableTicketCount(long ticketsCount);

    void setRemoteUnsyncedUnfixableTicketCount(long ticketsCount);

    void close();
  }
}
