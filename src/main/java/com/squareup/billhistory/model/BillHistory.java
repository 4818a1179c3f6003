package com.squareup.billhistory.model;

import androidx.annotation.Nullable;

import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.server.payment.ItemizationMessage;
import com.squareup.server.payment.RelatedBillHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The history of one bill, as transaction history shows it. The code in the build passes it along
 * (PendingTransactionsStore) and builds it from the bill tasks still on their queues.
 */
public class BillHistory {
  public final BillHistoryId id;
  public final List<TenderHistory> tenders;
  /** The bill's line items as they were when it was taken. */
  public final List<ItemizationMessage> order;
  @Nullable public final Money tip;
  public final Date time;
  public final ItemizationsNote note;
  @Nullable public final String creatorName;
  /** True while the bill is still waiting to reach the server. */
  public final boolean pending;
  @Nullable public final Cart cart;
  /** The bills of this bill's family (its refunds and exchanges), as their histories. */
  private final List<RelatedBillHistory> relatedBills;

  private BillHistory(Builder builder) {
    this.id = builder.id;
    this.tenders = Collections.unmodifiableList(builder.tenders);
    this.order = builder.order;
    this.tip = builder.tip;
    this.time = builder.time;
    this.note = builder.note;
    this.creatorName = builder.creatorName;
    this.pending = builder.pending;
    this.cart = builder.cart;
    this.relatedBills = Collections.unmodifiableList(builder.relatedBills);
  }

  public List<RelatedBillHistory> getAllRelatedBills() {
    return relatedBills;
  }

  /**
   * The tenders of this bill, then those of its related bills (its refunds and exchanges), in the
   * order the bills are listed.
   */
  public List<TenderHistory> getAllRelatedTenders() {
    List<TenderHistory> allTenders = new ArrayList<>(tenders);
    for (RelatedBillHistory relatedBill : relatedBills) {
      if (relatedBill.getTenders() == null) continue;
      for (Tender tender : relatedBill.getTenders()) {
        Money tip = tender.amounts == null ? null : tender.amounts.tip_money;
        Money total = tender.amounts == null ? null : tender.amounts.total_money;
        allTenders.add(TenderHistory.fromTender(tender, relatedBill.getBillId(), tip, total, null));
      }
    }
    return allTenders;
  }

  /** The bill's note: what was sold, in a line. */
  public static final class ItemizationsNote {
    public final String text;

    public ItemizationsNote(String text) {
      this.text = text;
    }
  }

  public static final class Builder {
    private final BillHistoryId id;
    private final List<TenderHistory> tenders;
    private final List<ItemizationMessage> order;
    @Nullable private final Money tip;
    private final Date time;
    private final ItemizationsNote note;
    @Nullable private final String creatorName;
    private final boolean pending;
    @Nullable private Cart cart;
    private List<RelatedBillHistory> relatedBills = Collections.emptyList();

    public Builder(BillHistoryId id, List<TenderHistory> tenders, List<ItemizationMessage> order,
        @Nullable Money tip, Date time, ItemizationsNote note, @Nullable String creatorName,
        boolean pending) {
      this.id = id;
      this.tenders = tenders;
      this.order = order;
      this.tip = tip;
      this.time = time;
      this.note = note;
      this.creatorName = creatorName;
      this.pending = pending;
    }

    public Builder setCart(Cart cart) {
      this.cart = cart;
      return this;
    }

    public Builder setRelatedBills(List<RelatedBillHistory> relatedBills) {
      this.relatedBills = relatedBills;
      return this;
    }

    public BillHistory build() {
      return new BillHistory(this);
    }
  }
}
