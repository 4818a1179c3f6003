package com.squareup.tickets;

import dagger.Binds;

/** For configurations without open tickets: a card's name is never taken for a ticket. */
@dagger.Module
public abstract class NoTicketsModule {
  @Binds abstract TicketCardNameHandler bindTicketCardNameHandler(NoOpTicketCardNameHandler handler);
}
