/*
 * Logs a reader-settings request failing, with its sequence UUID and the error as text.
 */
package com.squareup.api;

import com.squareup.analytics.RegisterActionName;
import com.squareup.util.Clock;

import shadow.com.google.gson.annotations.SerializedName;

/** A reader-settings API request ended with an error. */
public class ReaderSettingsFlowFailureEvent extends RegisterApiEvent {
  public final String reason;
  @SerializedName("api_sequence_uuid") public final String sequenceUuid;

  public ReaderSettingsFlowFailureEvent(Clock clock, String sequenceUuid, String clientId,
      ApiErrorResult reason, long requestStartTime) {
    super(clock, RegisterActionName.API_READER_SETTINGS_FAILED, clientId, requestStartTime);
    // This is the enum constant's name, so APPLICATION_NOT_FOUND is logged as
    // "APPLICATION_NOT_FOUND", unlike the lower-case keys of web callbacks.
    this.reason = reason.name();
    this.sequenceUuid = sequenceUuid;
  }
}
