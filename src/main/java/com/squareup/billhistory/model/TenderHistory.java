package com.squareup.billhistory.model;

import androidx.annotation.Nullable;

import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.util.Percentage;

/** One tender of a bill, as transaction history shows it. */
public final class TenderHistory {
  public final IdPair id;
  public final IdPair billId;
  public final Tender.Type type;
  /** What the tender charged, tip included. */
  public final Money amount;
  @Nullable public final Money tip;
  @Nullable public final Percentage tipPercentage;

  private TenderHistory(IdPair id, IdPair billId, Tender.Type type, Money amount,
      @Nullable Money tip, @Nullable Percentage tipPercentage) {
    this.id = id;
    this.billId = billId;
    this.type = type;
    this.amount = amount;
    this.tip = tip;
    this.tipPercentage = tipPercentage;
  }

  public static TenderHistory fromTender(Tender tender, IdPair billId, @Nullable Money tip,
      Money totalCharged, @Nullable Percentage tipPercentage) {
    return new TenderHistory(tender.tender_id_pair, billId, tender.type, totalCharged, tip,
        tipPercentage);
  }
}
