package com.squareup.analytics.event.v1;

import com.squareup.analytics.RegisterErrorName;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/** Base for error events: logged on the ERROR stream under the error name's value. */
public class ErrorEvent extends EventStreamEvent {
  public ErrorEvent(RegisterErrorName errorName) {
    super(EventStream.Name.ERROR, errorName.value);
  }
}
