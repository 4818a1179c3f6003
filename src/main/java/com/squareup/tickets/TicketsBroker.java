/*
 * Keeps open tickets in step between the local ticket store and the tickets server. listTickets
 * reads the known ticket infos from localTickets and sends them in a list request. On success, the
 * returned tickets and the remote unsynced counts go back into localTickets. updateTicket sends
 * one ticket without its client clock, then hands the server's copy to localTickets with the old
 * clock version restored. updateUnsyncedTickets collects the stored tickets whose client clock is
 * nonzero and calls updateTicket once for each.
 */
package com.squareup.tickets;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.squareup.log.tickets.OpenTicketsLogger;
import com.squareup.log.tickets.UnsyncedTicketsUploaded;
import com.squareup.protos.client.tickets.Ticket;
import com.squareup.protos.client.tickets.v2.ListRequest;
import com.squareup.protos.client.tickets.v2.ListResponse;
import com.squareup.protos.client.tickets.v2.TicketInfo;
import com.squareup.protos.client.tickets.v2.UpdateRequest;
import com.squareup.protos.client.tickets.v2.UpdateResponse;
import com.squareup.receiving.ReceivedResponse;
import com.squareup.receiving.StandardReceiver;
import com.squareup.receiving.SuccessOrFailureLogger;
import com.squareup.server.tickets.TicketsService;
import com.squareup.util.LockWithTimeout;

import java.util.LinkedList;
import java.util.List;

import shadow.com.squareup.wire.Wire;
import shadow.timber.log.Timber;

public class TicketsBroker {

  /**
   * Every list request sets include_omitted_open_tickets from this constant, so the request always
   * asks for omitted open tickets as well.
   */
  private static final boolean OMITTED_TICKETS_STATE = true;

  private final OpenTicketsLogger ticketsLogger;
  private final TicketsService ticketsService;
  /**
   * This is the local store that each method reads from first or writes server results back into;
   * it is the only state this class shares between calls.
   */
  private final Tickets.InternalTickets localTickets;

  TicketsBroker(OpenTicketsLogger ticketsLogger, TicketsService ticketsService,
      Tickets.InternalTickets localTickets) {
    this.ticketsLogger = ticketsLogger;
    this.ticketsService = ticketsService;
    this.localTickets = localTickets;
  }

  /**
   * The callback is handed to processListResponse on success and called with false on a network
   * error. A rejected response or any other failure is only logged. dataCenterHint may be null and
   * goes into the request unchanged.
   */
  public void listTickets(TicketsCallback<Boolean> ticketsListCallback,
      @Nullable String dataCenterHint,
      @Nullable LockWithTimeout lock) {
    Timber.d("[Ticket_Broker_List] Hitting local store to get ticket infos for list request.");
    localTickets.retrieveTicketInfo(ticketInfos -> {
      List<TicketInfo> ticketInfosList = ticketInfos.get();
      Timber.d("[Ticket_Broker_List] Requesting list tickets with %d ticket infos.",
          ticketInfosList.size());
      ListRequest listRequest = new ListRequest.Builder()
          .known_ticket_info(ticketInfosList)
          .include_omitted_open_tickets(OMITTED_TICKETS_STATE)
          .data_center_hint(dataCenterHint)
          .build();
      // The lock is released after the local ticket infos are read and the request is built, but
      // before the server call. As a result it covers only the local read, not the network round
      // trip.
      if (lock != null) {
        lock.unlock();
      }

      ticketsService.listTickets(listRequest).successOrFailure().subscribe(successOrFailure -> {
        if (successOrFailure instanceof StandardReceiver.SuccessOrFailure.HandleSuccess) {
          ListResponse listResponse = (ListResponse) ((StandardReceiver.SuccessOrFailure.HandleSuccess) successOrFailure).getResponse();
          // Wire.get yields 0 when the response leaves a count unset, so the two setters below
          // always receive a number.
          long incompatibleTicketsFixableViaUpgrade =
              Wire.get(listResponse.incompatible_ticket_count_fixable_via_upgrade, (long) 0);
          long incompatibleTicketsUnfixable =
              Wire.get(listResponse.incompatible_ticket_count_unfixable, (long) 0);
          int numTickets = listResponse.ticket.size();
          Timber.d(
              "[Ticket_Broker_List] Received response of %d tickets from smart list tickets "
                  + "response. %d remote unsyced fixable tickets, %d remote unsyced unfixable "
                  + "tickets, .",
              numTickets, incompatibleTicketsFixableViaUpgrade, incompatibleTicketsUnfixable);
          ticketsLogger.startListResponseToTicketList(numTickets);
          localTickets.setRemoteUnsyncedFixableTicketCount(incompatibleTicketsFixableViaUpgrade);
          localTickets.setRemoteUnsyncedUnfixableTicketCount(incompatibleTicketsUnfixable);
          // The protos are wrapped as OpenTicket objects first. The callback is passed along here
          // rather than called.
          localTickets.processListResponse(toOpenTickets(listResponse.ticket), ticketsListCallback);
        } else {
          ReceivedResponse receivedResponse = ((StandardReceiver.SuccessOrFailure.ShowFailure) successOrFailure).getReceived();
          // A rejected response carries a server status, and its localized title and description
          // are logged.
          if (receivedResponse instanceof ReceivedResponse.Okay.Rejected) {
            ListResponse listResponse = (ListResponse) ((ReceivedResponse.Okay.Rejected) receivedResponse).getResponse();
            Timber.d("[Ticket_Broker_List] ERROR : %s | %s",
                listResponse.status.localized_title,
                listResponse.status.localized_description);
          } else if (receivedResponse instanceof ReceivedResponse.Error.NetworkError) {
            Timber.d("[Ticket_Broker_List] Network error! "
                + "Executing callback on main thread...");
            // A network error reports false to the caller, meaning the list did not complete.
            ticketsListCallback.call(TicketsResults.of(false));
          } else {
            SuccessOrFailureLogger.logFailure(successOrFailure, "[Ticket_Broker_List]");
          }
        }
      });
    });
  }

  /**
   * The disposable returned by subscribe is not kept, and the CheckResult suppression allows this.
   */
  @SuppressLint("CheckResult")
  void updateTicket(final OpenTicket openTicket) {
    // The clock version is read before the request is built, because the request proto leaves the
    // client clock out and the server's reply has none to restore.
    final long originalClockVersionToRevertTo = openTicket.getClientClockVersion();
    Timber.d("[Ticket_Broker_Update] Requesting to update %s with %s itemizations.",
        openTicket.getName(), openTicket.getItemsCount());
    UpdateRequest updateRequest = new UpdateRequest.Builder().ticket(openTicket.getTicketProtoWithoutClientClock()).build();
    ticketsService.updateTicket(updateRequest)
        .successOrFailure()
        .subscribe(successOrFailure -> {
          if (successOrFailure instanceof StandardReceiver.SuccessOrFailure.HandleSuccess) {
            UpdateResponse updateResponse = (UpdateResponse) ((StandardReceiver.SuccessOrFailure.HandleSuccess) successOrFailure).getResponse();
            // Suppose a local ticket at client clock 3 is sent. The ticket rebuilt from the
            // server's response gets 3 set back on it before localTickets processes it.
            OpenTicket serverOpenTicket = OpenTicket.createTicket(updateResponse.ticket);
            // Restore the client clock version the ticket had when the update was requested.
            serverOpenTicket.setClientClockVersion(originalClockVersionToRevertTo);
            Timber.d("[Ticket_Broker_Update] Server returned ticket %s with %s itemizations.",
                serverOpenTicket.getName(),
                serverOpenTicket.getCart().line_items.itemization.size());
            localTickets.processUpdateResponse(serverOpenTicket);
          } else {
            ReceivedResponse receivedResponse = ((StandardReceiver.SuccessOrFailure.ShowFailure) successOrFailure).getReceived();
            // Only a rejected response has a status to log here. Every other failure goes to the
            // shared failure logger.
            if (receivedResponse instanceof ReceivedResponse.Okay.Rejected) {
              UpdateResponse updateResponse = (UpdateResponse) ((ReceivedResponse.Okay.Rejected) receivedResponse).getResponse();
              Timber.d("[Ticket_Broker_Update] ERROR : %s | %s",
                  updateResponse.status.localized_title,
                  updateResponse.status.localized_description);
            } else {
              SuccessOrFailureLogger.logFailure(successOrFailure, "[Ticket_Broker_Update]");
            }
          }
        });
  }

  /**
   * A nonzero client clock marks a ticket as unsynced. The count is logged even when it is 0. Each
   * ticket then gets its own update request, and the loop does not wait for one response before
   * sending the next.
   */
  public void updateUnsyncedTickets() {
    localTickets.retrieveNonzeroClientClockTickets(ticketRowCursorsResult -> {
      TicketRowCursorList ticketRowCursorList = ticketRowCursorsResult.get();
      int unsyncedTicketCount = ticketRowCursorList.size();
      Timber.d("[Ticket_Broker_Update_Unsynced] Found %d tickets that are unsynced.",
          unsyncedTicketCount);
      ticketsLogger.logTicketAction(new UnsyncedTicketsUploaded(unsyncedTicketCount));
      for (TicketRowCursorList.TicketRow ticketRow : ticketRowCursorList) {
        OpenTicket unsyncedTicket = ticketRow.getOpenTicket();
        Timber.d("[Ticket_Broker_Update_Unsynced] Requesting to update %s with local version %d",
            unsyncedTicket.getName(), unsyncedTicket.getClientClockVersion());
        updateTicket(unsyncedTicket);
      }
    });
  }

  /**
   * The returned list keeps the server's ticket order, one OpenTicket per proto.
   */
  private static List<OpenTicket> toOpenTickets(List<Ticket> tickets) {
    List<OpenTicket> retList = new LinkedList<>();
    for (Ticket t : tickets) {
      retList.add(OpenTicket.createTicket(t));
    }
    return retList;
  }
}
