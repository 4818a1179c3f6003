package com.squareup.log.tickets;

import com.squareup.analytics.RegisterTimingName;
import com.squareup.analytics.event.v1.TimingEvent;

/** How long a selected ticket took to show in the cart. */
class TicketSelectedToCartUi extends TimingEvent {
  final int duration_ms;
  final String ticket_client_id;

  TicketSelectedToCartUi(int durationMs, String ticketClientId) {
    super(RegisterTimingName.OPEN_TICKETS_TICKET_SELECTED_TO_CART_UI);
    this.duration_ms = durationMs;
    this.ticket_client_id = ticketClientId;
  }
}
