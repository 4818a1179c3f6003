package com.squareup.eventstream.v2;

import androidx.annotation.NonNull;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Best-effort superclass for mobile events.
 */
public abstract class AppEvent {
  /**
   * This catalog name should be made accessible by a catalog of the child class.
   */
  final transient String catalogName;

  /**
   * {@code Long.MIN_VALUE} means the event timestamp hasn't been set and thus the
   * {@linkplain EventFactory#create event-creation timestamp} should be used.
   */
  transient long recordedAt = Long.MIN_VALUE;
  /**
   * Only read when recordedAt differs from Long.MIN_VALUE, so it stays null until recordedAt(long,
   * TimeUnit) is called.
   */
  transient TimeUnit recordedAtTimeUnit;
  final transient UUID uuid;

  public AppEvent(String catalogName) {
    this.catalogName = catalogName;
    uuid = UUID.randomUUID();
  }

  public AppEvent(String catalogName, @NonNull UUID uuid) {
    this.catalogName = catalogName;
    this.uuid = uuid;
  }

  /**
   * Passing Long.MIN_VALUE here counts as unset, so the creation timestamp is used instead.
   */
  public void recordedAt(long recordedAt, @NonNull TimeUnit timeUnit) {
    this.recordedAt = recordedAt;
    recordedAtTimeUnit = timeUnit;
  }
}
