/*
 * Logs a reader-settings request arriving, with its sequence UUID, whether the process was
 * cold-started and how long startup took. elapsed_millis counts from requestStartTime.
 */
package com.squareup.api;

import com.squareup.analytics.RegisterActionName;
import com.squareup.util.Clock;

import shadow.com.google.gson.annotations.SerializedName;

/** A reader-settings API request arrived. */
public class ReaderSettingsEvent extends RegisterApiEvent {
  public final boolean cold_start;
  public final long startup_duration_millis;
  /**
   * Gson writes this as api_sequence_uuid, matching the other API events.
   */
  @SerializedName("api_sequence_uuid") public final String sequenceUuid;

  public ReaderSettingsEvent(Clock clock, String sequenceUuid, String clientId,
      boolean isPosProcessStart, long startupDuration, long requestStartTime) {
    super(clock, RegisterActionName.API_READER_SETTINGS, clientId, requestStartTime);
    this.sequenceUuid = sequenceUuid;
    cold_start = isPosProcessStart;
    startup_duration_millis = startupDuration;
  }
}
