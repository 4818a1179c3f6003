package com.squareup.log.tickets;

import com.squareup.analytics.RegisterTimingName;
import com.squareup.analytics.event.v1.TimingEvent;

/** How long the tickets of a list response took to show in the ticket list. */
class ListResponseToTicketList extends TimingEvent {
  final int duration_ms;
  final int ticket_count;

  ListResponseToTicketList(int durationMs, int ticketCount) {
    super(RegisterTimingName.OPEN_TICKETS_LIST_RESPONSE_TO_TICKET_LIST);
    this.duration_ms = durationMs;
    this.ticket_count = ticketCount;
  }
}
