package com.squareup.eventstream;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps track of events that the E-Stream had to drop for failing to store them.
 */
public class DroppedEventCounter {
  private final SharedPreferences countStorage;
  private final EventStreamLog logger;
  /**
   * Guards the read-modify-write in all three methods, but only within this instance. Another
   * instance over the same preferences is not covered.
   */
  private final Object lock = new Object();

  /**
   * Enum for the different types of dropped events.
   */
  public enum DropType {
    /**
     * Queue file was dropped
     */
    QUEUE_FAILURE("QUEUE_FAILURE"),
    /**
     * Queue file could not be created - probably on disk space problems
     */
    QUEUE_CREATION_FAILURE("QUEUE_CREATION_FAILURE"),
    /**
     * Hit maximum capacity for allowable events
     */
    MAX_ITEMS("MAX_ITEMS"),
    /**
     * Exceeded the maximum file size allowed for the queue file
     */
    MAX_BYTES("MAX_BYTES");

    final String key;

    DropType(String key) {
      this.key = key;
    }
  }

  DroppedEventCounter(SharedPreferences countStorage, EventStreamLog logger) {
    this.countStorage = countStorage;
    this.logger = logger;
  }

  /**
   * Adds the given number of events of the given type.
   */
  void add(int count, @NonNull DropType type) {
    //Events may be dropped from several threads at once, so the read-modify-write is locked.
    synchronized (lock) {
      int current = countStorage.getInt(type.key, 0);
      // commit() writes synchronously and returns false on failure. The increment is then lost and
      // only logged.
      if (!countStorage.edit().putInt(type.key, current+count).commit()) {
        logger.log("Could not add event %s to disk", type);
      }
    }
  }

  /**
   * Returns the current dropped events for each type (zero represents no dropped events). Returns NULL if there are no dropped events at all.
   */
  @Nullable Map<DropType, Integer> getCounts() {
    synchronized (lock) {
      Map<DropType, Integer> result = new EnumMap<>(DropType.class);

      boolean hasAny = false;
      for (DropType dropType : DropType.values()) {
        int count = countStorage.getInt(dropType.key, 0);
        // When every count is zero the method returns null, so no dropped-events event is built.
        hasAny |= count > 0;
        result.put(dropType, count);
      }
      return hasAny ? result : null;
    }
  }

  /**
   * Remove the given number of events of the given type.
   */
  void remove(@NonNull Map<DropType, Integer> events) {
    synchronized (lock) {
      SharedPreferences.Editor edit = countStorage.edit();
      for (Map.Entry<DropType, Integer> event : events.entrySet()) {
        DropType key = event.getKey();
        int removeCount = event.getValue();
        // Subtracts what was reported instead of resetting, so drops added after getCounts()
        // survive. For example, 3 reported and 5 stored leaves 2. The result never goes below
        // zero.
        int current = countStorage.getInt(key.key, 0);
        edit.putInt(key.key, Math.max(current-removeCount, 0));
      }
      if (!edit.commit()) {
        logger.log("Could not remove events %s to disk", events);
      }
    }
  }
}
