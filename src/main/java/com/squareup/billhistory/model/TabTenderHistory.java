package com.squareup.billhistory.model;

import androidx.annotation.Nullable;

import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.util.Percentage;

import java.util.Date;

/** A tender a customer's tab paid, with the customer's name. */
public final class TabTenderHistory extends TenderHistory {
  /** The name of the customer whose tab paid, or null when the server gave none. */
  @Nullable public final String customerName;

  TabTenderHistory(String id, IdPair billId, Money amount, @Nullable Money tip,
      @Nullable Percentage tipPercentage, @Nullable Date timestamp, Tender tender) {
    super(id, billId, Type.TAB, amount, tip, tipPercentage, timestamp, tender);
    this.customerName = tender.read_only_tab_customer_name;
  }
}
