package com.squareup.tickets;

/** Voids the items of each ticket {@link Tickets#voidTickets} is given. */
public interface VoidHandler {
}
