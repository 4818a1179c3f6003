/*
 * Logs a reader-settings request starting its flow, with the client id and the uptime milliseconds
 * since requestStartTime. It carries no sequence UUID.
 */
package com.squareup.api;

import com.squareup.analytics.RegisterActionName;
import com.squareup.util.Clock;

/** A reader-settings API request started. */
public class ReaderSettingsFlowStartedEvent extends RegisterApiEvent {
  public ReaderSettingsFlowStartedEvent(Clock clock, String clientId, long requestStartTime) {
    super(clock, RegisterActionName.API_READER_SETTINGS_STARTED, clientId, requestStartTime);
  }
}
