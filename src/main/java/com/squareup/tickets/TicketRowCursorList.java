package com.squareup.tickets;

/** Rows of a ticket list read from the store, in the order they were read. */
public interface TicketRowCursorList extends Iterable<TicketRowCursorList.TicketRow> {
  int size();

  /** One ticket of the list. */
  interface TicketRow {
    OpenTicket getOpenTicket();
  }
}
