package com.squareup.analytics.event.v1;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/** A verbose log line of the login response cache, logged on the STATUS stream. */
public class LoginResponseCacheEvent extends EventStreamEvent {
  public LoginResponseCacheEvent(String value) {
    super(EventStream.Name.STATUS, value);
  }
}
