package com.squareup.log.tickets;

import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;

/** A ticket's edit screen was left: what changed ("Name_Changed", ...) or "Canceled". */
class ExitEditTicket extends ActionEvent {
  final String result;

  ExitEditTicket(String result) {
    super(RegisterActionName.OPEN_TICKETS_EXIT_EDIT_TICKET);
    this.result = result;
  }
}
