package com.squareup.billhistory.model;

import androidx.annotation.Nullable;

import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.Tender;
import com.squareup.money.MoneyMath;
import com.squareup.payment.Order;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.common.Money;
import com.squareup.server.payment.RelatedBillHistory;
import com.squareup.transactionhistory.pending.StoreAndForwardState;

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
  /** The bill's order as it was when it was taken. */
  @Nullable public final Order order;
  @Nullable public final Money tip;
  public final Date time;
  public final ItemizationsNote note;
  @Nullable public final String creatorName;
  /** True while the bill is still waiting to reach the server. */
  public final boolean pending;
  @Nullable public final Cart cart;
  /** The receipt numbers the server gave the bill's tenders; none while the bill is pending. */
  public final List<String> receiptNumbers;
  /** Whether the bill waits on this device to be forwarded (a payment taken offline); or null. */
  @Nullable public final StoreAndForwardState storeAndForward;
  /** True when every item of the bill's cart was voided. */
  public final boolean isVoided;
  /** True when the server failed to process the bill. */
  private final boolean error;
  /** The bills of this bill's family (its refunds and exchanges), as their histories. */
  private final List<RelatedBillHistory> relatedBills;
  /** What the bill took (see {@link #getTotal()}). */
  public final Money total;
  /** The bill its refunds point back to (see {@link #getSourceBillId()}). */
  public final IdPair sourceBillId;
  /** What the server said went wrong with the bill, if anything. */
  @Nullable public final String errorTitle;
  @Nullable public final String errorMessage;
  /** LOST when some tender was lost (declined when forwarded), else the first tender's state. */
  @Nullable public final Tender.State paymentState;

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
    this.receiptNumbers = Collections.unmodifiableList(builder.receiptNumbers);
    this.relatedBills = Collections.unmodifiableList(builder.relatedBills);
    this.storeAndForward = builder.storeAndForward;
    this.total = getTotal();
    this.isVoided = cart != null && cart.line_items != null
        && cart.line_items.itemization.isEmpty() && !cart.line_items.void_itemization.isEmpty();
    this.error = builder.error;
    this.sourceBillId = getSourceBillId();
    this.errorTitle = builder.errorTitle;
    this.errorMessage = builder.errorMessage;
    Tender.State state = tenders.isEmpty() ? null : tenders.get(0).tenderState;
    for (TenderHistory tender : tenders) {
      if (tender.tenderState == Tender.State.LOST) state = Tender.State.LOST;
    }
    this.paymentState = state;
  }

  /** Whether the bill was taken offline, to be forwarded (see {@link #storeAndForward}). */
  public boolean isStoreAndForward() {
    return storeAndForward != null;
  }

  @Nullable public StoreAndForwardState getStoreAndForwardState() {
    return storeAndForward;
  }

  /** The bill's tender of this id, or null. */
  @Nullable public TenderHistory getTender(String tenderId) {
    for (TenderHistory tender : tenders) {
      if (tenderId.equals(tender.id)) return tender;
    }
    return null;
  }

  /** A copy of the bill with {@code tender} in place of its tender of the same id. */
  public BillHistory replaceTender(TenderHistory tender) {
    List<TenderHistory> replaced = new ArrayList<>(tenders);
    for (int i = 0; i < replaced.size(); i++) {
      if (replaced.get(i).id.equals(tender.id)) replaced.set(i, tender);
    }
    Builder builder = new Builder(this);
    builder.tenders = replaced;
    return builder.build();
  }

  /** Whether this bill, or one of its family, has this server id. */
  public boolean containsBillWithId(String serverId) {
    if (serverId == null) return false;
    if (serverId.equals(id.getId().server_id)) return true;
    for (RelatedBillHistory relatedBill : relatedBills) {
      if (serverId.equals(relatedBill.getBillId().server_id)) return true;
    }
    return false;
  }

  /**
   * Whether a card tender still waits for the merchant to settle its tip: its card tenders stay
   * unsettled until the tip is settled.
   */
  public boolean isAwaitingMerchantTip() {
    for (TenderHistory tender : tenders) {
      if (tender.isUnsettledCardTender()) return true;
    }
    return false;
  }

  public List<TenderHistory> getTenders() {
    return tenders;
  }

  /** The tenders of this bill itself (not of its refunds or exchanges). */
  public List<TenderHistory> getFirstBillTenders() {
    return tenders;
  }

  /** The bill's own order (the first of its family). */
  public Order getFirstOrder() {
    return order;
  }

  /**
   * The order's amount before discounts, surcharges and taxes: its items' base amounts; null when
   * the bill has no order.
   */
  @Nullable public Money getFirstOrderSubtotal() {
    if (order == null) return null;
    long subtotal = 0;
    for (com.squareup.checkout.CartItem item : order.getItems()) {
      if (!item.isVoided()) subtotal += item.baseAmount();
    }
    return com.squareup.money.MoneyBuilder.of(subtotal, order.getCurrencyCode());
  }

  /** The note of the open ticket the bill was taken from (as its cart records it), or null. */
  @Nullable public String getTicketNote() {
    if (cart == null || cart.feature_details == null || cart.feature_details.open_ticket == null) {
      return null;
    }
    return cart.feature_details.open_ticket.note;
  }

  public boolean hasNonZeroTip() {
    return tip != null && tip.amount != null && tip.amount > 0;
  }

  /** A bill of no sale tenders only: the drawer was opened, nothing was sold. */
  public boolean isNoSale() {
    if (tenders.isEmpty()) return false;
    for (TenderHistory tender : tenders) {
      if (tender.type != TenderHistory.Type.NO_SALE) return false;
    }
    return true;
  }

  public boolean hasError() {
    return error;
  }

  public boolean isSplitTender() {
    return tenders.size() > 1;
  }

  /** Whether the server gave the bill a receipt (a receipt number for it or a tender). */
  public boolean hasReceipt() {
    if (!receiptNumbers.isEmpty()) return true;
    for (TenderHistory tender : tenders) {
      if (tender.receiptNumber != null) return true;
    }
    return false;
  }

  /** Whether some tender of the bill is a card tender. */
  public boolean hasCardTender() {
    for (TenderHistory tender : tenders) {
      if (tender.type == TenderHistory.Type.CARD) return true;
    }
    return false;
  }

  /** Whether some tender of the bill was not lost (declined when forwarded). */
  public boolean hasNonLostTender() {
    for (TenderHistory tender : tenders) {
      if (tender.tenderState != Tender.State.LOST) return true;
    }
    return false;
  }

  /** Whether the bill has refunds or exchanges besides itself. */
  public boolean hasMultipleBills() {
    return !relatedBills.isEmpty();
  }

  /**
   * The bills of the family after the bill itself: its refunds and exchanges. This history does
   * not list the bill itself among its related bills, so these are all of them.
   */
  public List<RelatedBillHistory> getRelatedBillsExceptFirst() {
    return relatedBills;
  }

  /** Whether some refund of the bill succeeded or is still on its way. */
  public boolean hasSuccessfulOrPendingRefund() {
    for (RelatedBillHistory refund : getRelatedRefundBills()) {
      if (!refund.isFailedOrRejected()) return true;
    }
    return false;
  }

  /** What can still be refunded of {@code tender}: its amount less its refunds that did not fail. */
  public Money refundableAmount(TenderHistory tender) {
    long refunded = 0;
    for (RelatedBillHistory refund : getRelatedRefundBills()) {
      if (refund.isFailedOrRejected()) continue;
      Money money = refund.getTendersRefundMoney().get(tender.id);
      if (money != null && money.amount != null) refunded += money.amount;
    }
    return com.squareup.money.MoneyBuilder.of(Math.max(0, tender.amount.amount - refunded),
        tender.amount.currency_code);
  }

  /** Whether nothing of the bill's tenders is left to refund. */
  public boolean isFullyRefunded() {
    if (tenders.isEmpty() || !hasSuccessfulOrPendingRefund()) return false;
    for (TenderHistory tender : tenders) {
      if (refundableAmount(tender).amount > 0) return false;
    }
    return true;
  }

  /** The loyalty the bill earned, as its first tender that says records it; null when none. */
  @Nullable public Tender.LoyaltyDetails getLoyaltyDetails() {
    for (TenderHistory tender : tenders) {
      if (tender.loyaltyDetails != null) return tender.loyaltyDetails;
    }
    return null;
  }

  /** When the bill's last tender was taken; the bill's time when no tender says. */
  public Date mostRecentTenderTimestamp() {
    Date mostRecent = null;
    for (TenderHistory tender : tenders) {
      if (tender.timestamp != null && (mostRecent == null || tender.timestamp.after(mostRecent))) {
        mostRecent = tender.timestamp;
      }
    }
    return mostRecent == null ? time : mostRecent;
  }

  /** The name of the open ticket the bill was taken from (as its cart records it), or null. */
  @Nullable public String getTicketName() {
    if (cart == null || cart.feature_details == null || cart.feature_details.open_ticket == null) {
      return null;
    }
    return cart.feature_details.open_ticket.name;
  }

  public List<RelatedBillHistory> getAllRelatedBills() {
    return relatedBills;
  }

  /** The id pair of this bill, the source of its refunds. */
  public IdPair getSourceBillId() {
    return id.getId();
  }

  /** What the bill took: its cart's total, else the sum of its tenders. */
  public Money getTotal() {
    if (cart != null && cart.amounts != null && cart.amounts.total_money != null) {
      return cart.amounts.total_money;
    }
    Money total = null;
    for (TenderHistory tender : tenders) {
      total = total == null ? tender.amount : MoneyMath.sum(total, tender.amount);
    }
    return total;
  }

  /** The related bills that are refunds of this bill. */
  public List<RelatedBillHistory> getRelatedRefundBills() {
    List<RelatedBillHistory> refunds = new ArrayList<>();
    for (RelatedBillHistory relatedBill : relatedBills) {
      if (relatedBill.isRefund()) refunds.add(relatedBill);
    }
    return refunds;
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
    public final String note;

    public ItemizationsNote(String note) {
      this.note = note;
    }
  }

  public static final class Builder {
    private BillHistoryId id;
    private List<TenderHistory> tenders;
    @Nullable private final Order order;
    @Nullable private final Money tip;
    private final Date time;
    private final ItemizationsNote note;
    @Nullable private final String creatorName;
    private final boolean pending;
    @Nullable private Cart cart;
    private List<RelatedBillHistory> relatedBills = Collections.emptyList();
    private List<String> receiptNumbers = Collections.emptyList();
    @Nullable private StoreAndForwardState storeAndForward;
    private boolean error;
    @Nullable private String errorTitle;
    @Nullable private String errorMessage;

    /** A builder of a copy of {@code bill}. */
    public Builder(BillHistory bill) {
      this(bill.id, bill.tenders, bill.order, bill.tip, bill.time, bill.note, bill.creatorName,
          bill.pending);
      this.cart = bill.cart;
      this.relatedBills = bill.relatedBills;
      this.receiptNumbers = bill.receiptNumbers;
      this.storeAndForward = bill.storeAndForward;
      this.error = bill.error;
      this.errorTitle = bill.errorTitle;
      this.errorMessage = bill.errorMessage;
    }

    public Builder(BillHistoryId id, List<TenderHistory> tenders, @Nullable Order order,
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

    public Builder setId(BillHistoryId id) {
      this.id = id;
      return this;
    }

    public Builder setCart(Cart cart) {
      this.cart = cart;
      return this;
    }

    public Builder setRelatedBills(List<RelatedBillHistory> relatedBills) {
      this.relatedBills = relatedBills;
      return this;
    }

    public Builder setStoreAndForward(StoreAndForwardState storeAndForward) {
      this.storeAndForward = storeAndForward;
      return this;
    }

    public Builder setError(boolean error) {
      this.error = error;
      return this;
    }

    public BillHistory build() {
      return new BillHistory(this);
    }
  }
}
