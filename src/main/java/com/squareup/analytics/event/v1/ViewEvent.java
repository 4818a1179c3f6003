/*
 * Base for view-stream events: both constructors file the event under the VIEW stream, named after
 * the given view, and the second also attaches a subject.
 */
package com.squareup.analytics.event.v1;

import com.squareup.analytics.EventNamedView;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;
import com.squareup.protos.eventstream.v1.Subject;

public abstract class ViewEvent extends EventStreamEvent {
  public ViewEvent(EventNamedView view) {
    super(EventStream.Name.VIEW, view.getName());
  }

  public ViewEvent(EventNamedView view, Subject subject) {
    super(EventStream.Name.VIEW, view.getName(), subject);
  }
}
