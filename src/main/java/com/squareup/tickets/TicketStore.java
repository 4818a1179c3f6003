package com.squareup.tickets;

/** The tickets' local storage. */
public interface TicketStore {
  /** Which employees' tickets a list may show. No caller in the tree names a level yet. */
  enum EmployeeAccess {
  }
}
