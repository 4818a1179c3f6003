package com.squareup.tickets;

/** The ticket counts {@link Tickets#getTicketCounts} answers with. */
public final class TicketCounter {
}
