package com.squareup.server.payment;

import com.squareup.server.SimpleResponse;

/** The server's answer to a capture: on success, the id of the payment it made. */
public class CaptureResponse extends SimpleResponse {
  public final String payment_id;

  public CaptureResponse(boolean success, String paymentId) {
    super(success);
    this.payment_id = paymentId;
  }
}
