/*
 * An analytics action event logged before tickets are merged into one. It carries the ticket and
 * item counts, the merged ticket count, a ticket client id and the formatted source and
 * destination totals.
 */
package com.squareup.log.tickets;

import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;

/** Tickets about to be merged into one: their counts and formatted totals. */
class MergeTicketBefore extends ActionEvent {
  final int ticket_count;
  final int item_count;
  final int merged_ticket_count;
  final String ticket_client_id;
  final String source_tickets_value;
  final String destination_ticket_value;

  MergeTicketBefore(int ticketCount, int itemCount, int mergedTicketCount, String ticketClientId,
      String sourceTicketsValue, String destinationTicketValue) {
    // Every instance carries the same fixed action name. The values are stored as given, with no
    // checks, so null or negative ones pass through unchanged.
    super(RegisterActionName.OPEN_TICKETS_MERGE_TICKET_BEFORE);
    this.ticket_count = ticketCount;
    this.item_count = itemCount;
    this.merged_ticket_count = mergedTicketCount;
    this.ticket_client_id = ticketClientId;
    this.source_tickets_value = sourceTicketsValue;
    this.destination_ticket_value = destinationTicketValue;
  }
}
