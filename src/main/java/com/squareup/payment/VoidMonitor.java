package com.squareup.payment;

import com.squareup.log.OhSnapLogger;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.CancelBillRequest;

import javax.inject.Inject;

/** Told of each authorization left dangling that is voided: it logs the bill and the reason. */
public class VoidMonitor {
  private final OhSnapLogger ohSnapLogger;

  @Inject VoidMonitor(OhSnapLogger ohSnapLogger) {
    this.ohSnapLogger = ohSnapLogger;
  }

  void onDanglingAuthVoided(IdPair billId, CancelBillRequest.CancelBillType type) {
    ohSnapLogger.log(OhSnapLogger.EventType.AUTO_CAPTURE,
        "Voiding dangling authorization of bill " + billId.client_id + ": " + type);
  }
}
