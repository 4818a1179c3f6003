package com.squareup.tickets;

/** Comps the items of each ticket {@link Tickets#compTickets} is given. */
public interface CompHandler {
}
