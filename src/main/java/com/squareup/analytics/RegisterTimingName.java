package com.squareup.analytics;

/**
 * The timing names logged on the TIMING stream. Only value is logged. No logged value is found in
 * the tree: the value is the name.
 */
public enum RegisterTimingName {
  MAIN_THREAD_BLOCKED("MAIN_THREAD_BLOCKED"),
  SERVER_CALL("SERVER_CALL"),
  OPEN_TICKETS_LIST_RESPONSE_TO_TICKET_LIST("OPEN_TICKETS_LIST_RESPONSE_TO_TICKET_LIST"),
  OPEN_TICKETS_TICKET_IN_CART_UI("OPEN_TICKETS_TICKET_IN_CART_UI"),
  OPEN_TICKETS_TICKET_SELECTED_TO_CART_UI("OPEN_TICKETS_TICKET_SELECTED_TO_CART_UI"),
  TRANSACTION_SCREEN("TRANSACTION_SCREEN"),
  TRANSACTION("TRANSACTION");

  public final String value;

  RegisterTimingName(String value) {
    this.value = value;
  }
}
