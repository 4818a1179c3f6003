package com.squareup.analytics.event.v1;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/** A status change, logged on the STATUS stream under the status's name, with its old value. */
public class StatusEvent extends EventStreamEvent {
  public final String status_value;
  public final String status_previous_value;

  public StatusEvent(String name, String value, String previousValue) {
    super(EventStream.Name.STATUS, name);
    this.status_value = value;
    this.status_previous_value = previousValue;
  }
}
