/*
 * Builds the wire event that reports dropped-event counts. It wraps the counts in a
 * DroppedEventsV2Event and passes it to the given ES2 event factory with the current wall-clock
 * time.
 */
package com.squareup.eventstream.v2;

import com.squareup.eventstream.DroppedEventCounter;
import com.squareup.eventstream.DroppedEventsFactory;
import com.squareup.eventstream.EventFactory;
import com.squareup.eventstream.v2.EventstreamV2.AppState;
import com.squareup.protos.sawmill.EventstreamV2Event;

import java.util.Map;

/**
 * Creates {@linkplain DroppedEventsV2Event dropped events events} for ES2, using the provided
 * {@link EventFactory}.
 */
class ES2DroppedEventsFactory implements DroppedEventsFactory<EventstreamV2Event> {
  private final EventFactory<EventstreamV2Event, AppEvent, AppState> es2EventFactory;

  ES2DroppedEventsFactory(EventFactory<EventstreamV2Event, AppEvent, AppState> es2EventFactory) {
    this.es2EventFactory = es2EventFactory;
  }

  @Override
  public EventstreamV2Event createDroppedEventsEvent(Map<DroppedEventCounter.DropType, Integer> counts,
      int droppedEventsBatchSize) {
    // Milliseconds, because Es2EventFactory.create converts this value to microseconds when the
    // event has no recordedAt of its own, and this event never sets one.
    long eventTimestamp = System.currentTimeMillis();
    DroppedEventsV2Event event =
      new DroppedEventsV2Event(counts, droppedEventsBatchSize);
    return es2EventFactory.create(event, eventTimestamp);
  }
}
