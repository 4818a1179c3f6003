package com.squareup.analytics.event.v1;

import com.squareup.analytics.RegisterTapName;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/** Base for tap events: logged on the TAP stream under the tap name's value. */
public class TapEvent extends EventStreamEvent {
  public TapEvent(RegisterTapName tapName) {
    super(EventStream.Name.TAP, tapName.value);
  }
}
