/*
 * Logs an add-card-on-file request ending without a stored card. The sequence UUID, written as
 * api_sequence_uuid, ties it to the request's other events, and elapsed_millis counts from
 * requestStartTime.
 */
package com.squareup.api;

import com.squareup.analytics.RegisterActionName;
import com.squareup.util.Clock;

import shadow.com.google.gson.annotations.SerializedName;

/** An add-card-on-file API request ended without a stored card. */
public class StoreCardCancelledEvent extends RegisterApiEvent {
  @SerializedName("api_sequence_uuid") public final String sequenceUuid;

  public StoreCardCancelledEvent(Clock clock, String sequenceUuid, String clientId,
      long requestStartTime) {
    super(clock, RegisterActionName.API_STORE_CARD_CANCELLED, clientId, requestStartTime);
    this.sequenceUuid = sequenceUuid;
  }
}
