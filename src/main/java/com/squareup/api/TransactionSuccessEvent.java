/*
 * Logs an API transaction ending paid, with its sequence UUID, the bill's client and server ids,
 * and which flow finished it.
 */
package com.squareup.api;

import com.squareup.analytics.RegisterActionName;
import com.squareup.protos.client.IdPair;
import com.squareup.util.Clock;

import shadow.com.google.gson.annotations.SerializedName;

/** An API transaction was paid and answered; the bill's ids go with it. */
public class TransactionSuccessEvent extends RegisterApiEvent {
  /** Which flow ended the transaction. */
  public enum Reason {
    BUYER_FLOW_COMPLETED, TENDER_FLOW_COMPLETED
  }

  @SerializedName("api_sequence_uuid") public final String sequenceUuid;
  public final String bill_client_id;
  public final String bill_server_id;
  public final String reason;

  public TransactionSuccessEvent(Clock clock, String sequenceUuid, String clientId, IdPair billId,
      Reason reason, long requestStartTime) {
    super(clock, RegisterActionName.API_TRANSACTION_SUCCESS, clientId, requestStartTime);
    this.sequenceUuid = sequenceUuid;
    // Both ids are copied out at construction, so billId must not be null.
    this.bill_client_id = billId.client_id;
    this.bill_server_id = billId.server_id;
    // The reason is logged by constant name, for example "TENDER_FLOW_COMPLETED".
    this.reason = reason.name();
  }
}
