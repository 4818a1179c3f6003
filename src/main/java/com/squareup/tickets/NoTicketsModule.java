package com.squareup.tickets;

import dagger.Binds;

/**
 * For configurations without open tickets: the store is {@link NoTickets}, which keeps nothing,
 * and a card's name is never taken for a ticket.
 */
@dagger.Module
public abstract class NoTicketsModule {
  @Binds abstract Tickets bindTickets(NoTickets tickets);

  @Binds abstract Tickets.InternalTickets bindInternalTickets(NoTickets tickets);

  @Binds abstract TicketCardNameHandler bindTicketCardNameHandler(NoOpTicketCardNameHandler handler);
}
