/*
 * Carries one dropped-events report as an event for the dropped_events catalog. At construction it
 * unboxes four per-type counts from the given map into final int fields and stores the batch size.
 */
package com.squareup.eventstream.v2;

import com.squareup.eventstream.DroppedEventCounter;

import java.util.Map;

/** Event for the ES2 catalog {@code dropped_events}. */
class DroppedEventsV2Event extends AppEvent {
  private static final String CATALOG_NAME = "dropped_events";

  // Primitives, so a missing count results in an NPE at creation time

  private final int dropped_events_queue_failure_count;
  private final int dropped_events_queue_creation_failure_count;
  private final int dropped_events_max_items_count;
  private final int dropped_events_max_bytes_count;
  private final int dropped_events_batch_size;

  /**
   * counts needs an entry for each of QUEUE_FAILURE, QUEUE_CREATION_FAILURE, MAX_ITEMS and
   * MAX_BYTES; any other keys are ignored. recordedAt is never set, so the factory's creation
   * timestamp is used.
   */
  DroppedEventsV2Event(Map<DroppedEventCounter.DropType, Integer> counts, int droppedEventsBatchSize) {
    super(CATALOG_NAME);
    dropped_events_queue_failure_count =
        counts.get(DroppedEventCounter.DropType.QUEUE_FAILURE);
    dropped_events_queue_creation_failure_count =
        counts.get(DroppedEventCounter.DropType.QUEUE_CREATION_FAILURE);
    dropped_events_max_items_count =
        counts.get(DroppedEventCounter.DropType.MAX_ITEMS);
    dropped_events_max_bytes_count =
        counts.get(DroppedEventCounter.DropType.MAX_BYTES);
    dropped_events_batch_size = droppedEventsBatchSize;
  }
}
