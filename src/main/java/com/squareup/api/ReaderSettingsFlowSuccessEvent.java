package com.squareup.api;

import com.squareup.analytics.RegisterActionName;
import com.squareup.util.Clock;

/** A reader-settings API request ended with the settings closed. */
public class ReaderSettingsFlowSuccessEvent extends RegisterApiEvent {
  /** False when the seller left the settings by canceling. */
  public final boolean is_success;

  public ReaderSettingsFlowSuccessEvent(Clock clock, String clientId, long requestStartTime,
      boolean isSuccess) {
    super(clock, RegisterActionName.API_READER_SETTINGS_FINISHED, clientId, requestStartTime);
    this.is_success = isSuccess;
  }
}
