package com.squareup.log.tickets;

import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;

/** The ticket tickets were merged into: its item count and formatted total after the merge. */
class MergeTicketAfter extends ActionEvent {
  final int merged_item_count;
  final String ticket_client_id;
  final String merged_ticket_value;

  MergeTicketAfter(int mergedItemCount, String ticketClientId, String mergedTicketValue) {
    super(RegisterActionName.OPEN_TICKETS_MERGE_TICKET_AFTER);
    this.merged_item_count = mergedItemCount;
    this.ticket_client_id = ticketClientId;
    this.merged_ticket_value = mergedTicketValue;
  }
}
