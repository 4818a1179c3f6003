package com.squareup.eventstream;

import java.util.Map;

/**
 * Contract for a simple callback from E-Stream to notify about events that have been dropped.
 * Unusual to implement it - as it is meant to be used as part of abstract factories.
 */
public interface DroppedEventsFactory<T> {
  /**
   * Create an event of type T that is a dropped events event from the parts.
   */
  T createDroppedEventsEvent(Map<DroppedEventCounter.DropType, Integer> droppedEvents, int sendCount);
}
