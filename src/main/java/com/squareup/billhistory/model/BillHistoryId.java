package com.squareup.billhistory.model;

import androidx.annotation.Nullable;

import com.squareup.protos.client.IdPair;

import java.util.Objects;

/** Names a bill in transaction history by the bill's id pair, and one of its tenders if chosen. */
public final class BillHistoryId {
  private final IdPair id;
  @Nullable private final String tenderId;

  private BillHistoryId(IdPair id, @Nullable String tenderId) {
    this.id = id;
    this.tenderId = tenderId;
  }

  public static BillHistoryId forBillIdPair(IdPair billIdPair) {
    return new BillHistoryId(billIdPair, null);
  }

  public IdPair getId() {
    return id;
  }

  @Nullable public String getTenderId() {
    return tenderId;
  }

  public BillHistoryId forTenderId(String tenderId) {
    return new BillHistoryId(id, tenderId);
  }

  public BillHistoryId withoutTender() {
    return new BillHistoryId(id, null);
  }

  /** The payment's server id when asked for and known, else its client id. */
  @Nullable public String getPaymentId(boolean serverIdFirst) {
    if (serverIdFirst && id.server_id != null) return id.server_id;
    return id.client_id != null ? id.client_id : id.server_id;
  }

  @Override public boolean equals(Object o) {
    return o instanceof BillHistoryId && id.equals(((BillHistoryId) o).id)
        && Objects.equals(tenderId, ((BillHistoryId) o).tenderId);
  }

  @Override public int hashCode() {
    return Objects.hash(id, tenderId);
  }

  @Override public String toString() {
    return "BillHistoryId{" + id + (tenderId == null ? "" : ", tender " + tenderId) + "}";
  }
}
