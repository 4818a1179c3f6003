/*
 * Adapts an EventFactory so that dropped-event counts become a full V1 Event, stamped with the
 * current wall-clock time and given the same metadata and source as any other event.
 */
package com.squareup.eventstream.v1;

import com.squareup.eventstream.DroppedEventCounter;
import com.squareup.eventstream.DroppedEventsFactory;
import com.squareup.eventstream.EventFactory;
import com.squareup.protos.eventstream.v1.Event;

import java.util.Map;

class ES1DroppedEventsFactory implements DroppedEventsFactory<Event> {
  private final EventFactory<Event, EventStreamEvent, EventStream.CurrentState> eventFactory;

  ES1DroppedEventsFactory(EventFactory<Event, EventStreamEvent, EventStream.CurrentState> factory) {
    eventFactory = factory;
  }

  @Override public Event createDroppedEventsEvent(Map<DroppedEventCounter.DropType, Integer> counts,
      int batchSize) {
    long now = System.currentTimeMillis();
    // The factory fills in subject, source, session and metadata from its shared state, just as it
    // does for logged events.
    return eventFactory.create(new DroppedEventsV1Event(counts, batchSize), now);
  }
}
