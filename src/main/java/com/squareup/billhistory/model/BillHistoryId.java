package com.squareup.billhistory.model;

import com.squareup.protos.client.IdPair;

/** Names a bill in transaction history by the bill's id pair. */
public final class BillHistoryId {
  private final IdPair id;

  private BillHistoryId(IdPair id) {
    this.id = id;
  }

  public static BillHistoryId forBillIdPair(IdPair billIdPair) {
    return new BillHistoryId(billIdPair);
  }

  public IdPair getId() {
    return id;
  }

  @Override public boolean equals(Object o) {
    return o instanceof BillHistoryId && id.equals(((BillHistoryId) o).id);
  }

  @Override public int hashCode() {
    return id.hashCode();
  }
}
