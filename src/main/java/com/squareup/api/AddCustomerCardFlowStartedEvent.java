package com.squareup.api;

import com.squareup.analytics.RegisterActionName;
import com.squareup.util.Clock;

import shadow.com.google.gson.annotations.SerializedName;

/** An add-card-on-file API request started; the client id is not known yet. */
public class AddCustomerCardFlowStartedEvent extends RegisterApiEvent {
  @SerializedName("api_sequence_uuid") public final String sequenceUuid;

  public AddCustomerCardFlowStartedEvent(Clock clock, String sequenceUuid, long requestStartTime) {
    super(clock, RegisterActionName.API_STORE_CARD_STARTED, null, requestStartTime);
    this.sequenceUuid = sequenceUuid;
  }
}
