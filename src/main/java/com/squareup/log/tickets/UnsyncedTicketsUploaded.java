package com.squareup.log.tickets;

import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;

/** The tickets changed locally that were sent to the server again, by count. */
public class UnsyncedTicketsUploaded extends ActionEvent {
  final int unsynced_ticket_count;

  public UnsyncedTicketsUploaded(int unsyncedTicketCount) {
    super(RegisterActionName.OPEN_TICKETS_UNSYNCED_TICKETS_UPLOADED);
    this.unsynced_ticket_count = unsyncedTicketCount;
  }
}
