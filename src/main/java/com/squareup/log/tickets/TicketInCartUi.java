package com.squareup.log.tickets;

import com.squareup.analytics.RegisterTimingName;
import com.squareup.analytics.event.v1.TimingEvent;

/** How long a ticket took to show in the cart. */
class TicketInCartUi extends TimingEvent {
  final int duration_ms;

  TicketInCartUi(int durationMs) {
    super(RegisterTimingName.OPEN_TICKETS_TICKET_IN_CART_UI);
    this.duration_ms = durationMs;
  }
}
