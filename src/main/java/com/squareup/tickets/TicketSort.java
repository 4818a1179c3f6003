package com.squareup.tickets;

/** The order a ticket list is read in. No caller in the tree names an order. */
public enum TicketSort {
}
