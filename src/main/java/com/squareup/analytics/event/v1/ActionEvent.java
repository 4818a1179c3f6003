/*
 * Base for action-stream events: each constructor files the event under the ACTION stream, named
 * after the given action, and the second constructor also attaches a subject.
 */
package com.squareup.analytics.event.v1;

import com.squareup.analytics.EventNamedAction;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;
import com.squareup.protos.eventstream.v1.Subject;

public abstract class ActionEvent extends EventStreamEvent {
  public ActionEvent(EventNamedAction action) {
    super(EventStream.Name.ACTION, action.getName());
  }

  public ActionEvent(EventNamedAction action, Subject subject) {
    super(EventStream.Name.ACTION, action.getName(), subject);
  }
}
