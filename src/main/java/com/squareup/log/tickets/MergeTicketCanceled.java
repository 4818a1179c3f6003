/*
 * An analytics action event for a ticket merge the user canceled. It carries the same counts and
 * client id as the event logged before a merge, but no totals.
 */
package com.squareup.log.tickets;

import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;

/** A merge of tickets the user canceled. */
class MergeTicketCanceled extends ActionEvent {
  final int ticket_count;
  final int item_count;
  final int merged_ticket_count;
  final String ticket_client_id;

  MergeTicketCanceled(int ticketCount, int itemCount, int mergedTicketCount,
      String ticketClientId) {
    // The action name is fixed, and the arguments are stored unchecked.
    super(RegisterActionName.OPEN_TICKETS_MERGE_TICKET_CANCELED);
    this.ticket_count = ticketCount;
    this.item_count = itemCount;
    this.merged_ticket_count = mergedTicketCount;
    this.ticket_client_id = ticketClientId;
  }
}
