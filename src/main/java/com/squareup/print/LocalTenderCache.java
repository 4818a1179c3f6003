package com.squareup.print;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import javax.inject.Inject;

/**
 * Ties the last tender this device sent to the ids the server gave it: its client id, receipt
 * number and server id, as the tender tasks record them once the server accepts the tender.
 */
@SingleIn(LoggedInScope.class)
public class LocalTenderCache {
  private String lastClientId;
  private String lastReceiptNumber;
  private String lastServerId;

  @Inject public LocalTenderCache() {
  }

  public synchronized void setLast(String clientId, String receiptNumber, String serverId) {
    lastClientId = clientId;
    lastReceiptNumber = receiptNumber;
    lastServerId = serverId;
  }
}
