package com.squareup.api;

import com.squareup.analytics.RegisterActionName;
import com.squareup.util.Clock;

/** The buyer flow of an API transaction started: the payment is being taken. */
public class BuyerFlowStartedEvent extends RegisterApiEvent {
  public BuyerFlowStartedEvent(Clock clock, String clientId, long requestStartTime) {
    super(clock, RegisterActionName.API_BUYER_FLOW_STARTED, clientId, requestStartTime);
  }
}
