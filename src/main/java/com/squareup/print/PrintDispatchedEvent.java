/*
 * Builds analytics action events for printouts the dispatcher queued, each with one kind and a
 * count. The constructor is private, so events come only from the static factories, one per kind,
 * which pair that kind with the given count.
 */
package com.squareup.print;

import com.squareup.analytics.EventNamedAction;
import com.squareup.analytics.event.v1.ActionEvent;

/**
 * Logged when the order printing dispatcher queues printouts of one kind: how many stations
 * (or jobs) got one. The tree names no values for these: each action's value is its name.
 */
public class PrintDispatchedEvent extends ActionEvent {
  /**
   * Each kind is the event's action, and getName adds a prefix to the constant's name:
   * TICKET_DISPATCHED is logged as PRINT_TICKET_DISPATCHED.
   */
  enum Kind implements EventNamedAction {
    STUB_DISPATCHED, TICKET_DISPATCHED, REPRINT_TICKET_DISPATCHED, VOID_TICKET_DISPATCHED,
    RECEIPT_DISPATCHED, GIFT_RECEIPT_DISPATCHED, AUTH_SLIP_DISPATCHED,
    AUTH_SLIP_COPY_DISPATCHED;

    @Override public String getName() {
      return "PRINT_" + name();
    }
  }

  /**
   * The count passed to the factory is stored unchanged and is fixed at construction; zero or a
   * negative value is not checked.
   */
  public final int count;

  /**
   * super(kind) hands the kind to ActionEvent as its action.
   */
  private PrintDispatchedEvent(Kind kind, int count) {
    super(kind);
    this.count = count;
  }

  public static PrintDispatchedEvent forStubDispatched(int count) {
    return new PrintDispatchedEvent(Kind.STUB_DISPATCHED, count);
  }

  public static PrintDispatchedEvent forTicketDispatched(int count) {
    return new PrintDispatchedEvent(Kind.TICKET_DISPATCHED, count);
  }

  public static PrintDispatchedEvent forReprintTicketDispatched(int count) {
    return new PrintDispatchedEvent(Kind.REPRINT_TICKET_DISPATCHED, count);
  }

  public static PrintDispatchedEvent forVoidTicketDispatched(int count) {
    return new PrintDispatchedEvent(Kind.VOID_TICKET_DISPATCHED, count);
  }

  public static PrintDispatchedEvent forReceiptDispatched(int count) {
    return new PrintDispatchedEvent(Kind.RECEIPT_DISPATCHED, count);
  }

  public static PrintDispatchedEvent forGiftReceiptDispatched(int count) {
    return new PrintDispatchedEvent(Kind.GIFT_RECEIPT_DISPATCHED, count);
  }

  public static PrintDispatchedEvent forAuthSlipDispatched(int count) {
    return new PrintDispatchedEvent(Kind.AUTH_SLIP_DISPATCHED, count);
  }

  public static PrintDispatchedEvent forAuthSlipCopyDispatched(int count) {
    return new PrintDispatchedEvent(Kind.AUTH_SLIP_COPY_DISPATCHED, count);
  }
}
