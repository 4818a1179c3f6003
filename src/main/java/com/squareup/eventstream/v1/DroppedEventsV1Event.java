/*
 * Error-stream event named "Dropped Events" that reports how many events were dropped for each
 * drop type and the batch size in use.
 */
package com.squareup.eventstream.v1;

import com.squareup.eventstream.DroppedEventCounter;

import java.util.Map;

class DroppedEventsV1Event extends EventStreamEvent {
  private final long queue_failure_count;
  private final long queue_creation_failure_count;
  private final long max_items_count;
  private final long max_bytes_count;
  private final long batch_size;

  DroppedEventsV1Event(Map<DroppedEventCounter.DropType, Integer> counts, int batchSize) {
    super(EventStream.Name.ERROR, "Dropped Events");
    // Each of the four drop types must be present in the map, because a missing key gives null and
    // unboxing it into a long throws.
    queue_failure_count = counts.get(DroppedEventCounter.DropType.QUEUE_FAILURE);
    queue_creation_failure_count = counts.get(DroppedEventCounter.DropType.QUEUE_CREATION_FAILURE);
    max_items_count = counts.get(DroppedEventCounter.DropType.MAX_ITEMS);
    max_bytes_count = counts.get(DroppedEventCounter.DropType.MAX_BYTES);
    this.batch_size = batchSize;
  }
}
