package com.squareup.billhistory.model;

import androidx.annotation.Nullable;

import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.util.Percentage;

import java.util.Date;

/** A tender of one of the merchant's other tender types (check, gift card, custom...). */
public final class OtherTenderHistory extends TenderHistory {
  /** The other tender type's number, as the account's other tender options name it; or null. */
  @Nullable public final Integer tenderType;

  OtherTenderHistory(String id, IdPair billId, Money amount, @Nullable Money tip,
      @Nullable Percentage tipPercentage, @Nullable Date timestamp, Tender tender) {
    super(id, billId, Type.OTHER, amount, tip, tipPercentage, timestamp, tender);
    this.tenderType = tender.method == null || tender.method.other_tender == null
        || tender.method.other_tender.other_tender_type == null ? null
        : tender.method.other_tender.other_tender_type.getValue();
  }
}
