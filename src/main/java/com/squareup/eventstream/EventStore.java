package com.squareup.eventstream;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Internal class that manages the order of operations on the event queue and background
 * batch queueing.
 */
public class EventStore<T> {

  static final int BATCH_SIZE = 1000;
  static final long MAX_QUEUE_AGE_MILLIS = TimeUnit.MINUTES.toMillis(1);

  private final EventQueue<T> queue;
  private final JobBatchScheduler scheduler;
  private final Clock clock;

  /**
   * Starts at 0, so the first log schedules an upload unless uptime is under a minute.
   */
  private long lastBatchScheduleUptimeMillis;

  EventStore(EventQueue<T> queue, JobBatchScheduler scheduler, Clock clock) {
    this.queue = queue;
    this.scheduler = scheduler;
    this.clock = clock;
  }

  /**
   * Logs the event to the queue, and potentially begins sending events.
   */
  void log(T event) {
    final long nowUptimeMillis = clock.uptimeMillis();

    // Schedule an upload if the last one is too old or a full batch is ready.
    if ((nowUptimeMillis - lastBatchScheduleUptimeMillis >= MAX_QUEUE_AGE_MILLIS)
         || (queue.size() + 1 >= BATCH_SIZE)) {
      scheduleBatchUpload();
    }

    queue.add(event);
  }

  /**
   * Synchronously logs the event to the queue and schedules an upload.
   */
  void logBlocking(T event) {
    // Added before scheduling so the job can see this event.
    queue.addBlocking(event);
    scheduleBatchUpload();
  }

  private void scheduleBatchUpload() {
    lastBatchScheduleUptimeMillis = clock.uptimeMillis();
    scheduler.startNow();
  }

  void shutdown() {
    queue.shutdown();
    scheduler.shutdown();
  }

  /**
   * Source of the time in uptime milliseconds
   *
   */
  interface Clock {

    /**
     * Real clock implementation that returns the time in uptime milliseconds
     */
    Clock REAL = SystemClock::uptimeMillis;

    /**
     * @return the uptime milliseconds
     */
    long uptimeMillis();
  }

}
