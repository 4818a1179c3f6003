package com.squareup.api;

import com.squareup.analytics.RegisterActionName;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;
import com.squareup.util.Clock;

/**
 * Base of the API request events: an action logged under the action's value, with the calling
 * client's id and the time since the request started.
 */
public abstract class RegisterApiEvent extends EventStreamEvent {
  public final String client_id;
  /** Uptime milliseconds from the start of the request to this event. */
  public final long elapsed_millis;

  RegisterApiEvent(Clock clock, RegisterActionName action, String clientId,
      long requestStartTime) {
    super(EventStream.Name.ACTION, action.value);
    this.client_id = clientId;
    this.elapsed_millis = clock.getUptimeMillis() - requestStartTime;
  }
}
