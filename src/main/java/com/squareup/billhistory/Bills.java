package com.squareup.billhistory;

import androidx.annotation.Nullable;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.protos.client.IdPair;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.calc.constants.RoundingType;
import com.squareup.payment.Order;
import com.squareup.payment.OrderProtoConversions;
import com.squareup.protos.client.ISO8601Date;
import com.squareup.protos.client.bills.Bill;
import com.squareup.protos.client.bills.BillFamily;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.protos.client.bills.Refund;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.payment.RelatedBillHistory;
import com.squareup.util.Res;
import com.squareup.util.Times;

import com.squareup.text.Formatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Builds a bill's history, or its parts, from what the bill tasks and the server carry. */
public final class Bills {
  private Bills() {
  }

  /** Posted on the bad bus when a bill's id changes, e.g. when the server gives it its own id. */
  public static final class BillIdChanged {
    public final BillHistoryId oldBillId;
    public final BillHistoryId newBillId;

    public BillIdChanged(BillHistoryId oldBillId, BillHistoryId newBillId) {
      this.oldBillId = oldBillId;
      this.newBillId = newBillId;
    }
  }

  /** The note of a bill taken from this cart: how many line items it has (deleted ones left out). */
  public static BillHistory.ItemizationsNote createBillNoteFromCart(Cart cart, Res res) {
    int count = 0;
    if (cart.line_items != null) {
      for (Itemization itemization : cart.line_items.itemization) {
        if (!Boolean.TRUE.equals(itemization.write_only_deleted)) count++;
      }
    }
    return new BillHistory.ItemizationsNote(res.getString(R.string.bill_note_items)
        .replace("{count}", String.valueOf(count)));
  }

  /** A bill in a line: what it took, and the day and time it was taken. */
  /** The bill's title, its date and time written the device's default way. */
  public static CharSequence formatTitleOf(BillHistory bill, Res res,
      Formatter<Money> moneyFormatter) {
    return formatTitleOf(bill, res, moneyFormatter, DateFormat.getDateInstance(DateFormat.MEDIUM),
        DateFormat.getTimeInstance(DateFormat.SHORT));
  }

  public static CharSequence formatTitleOf(BillHistory bill, Res res,
      Formatter<Money> moneyFormatter, DateFormat dateFormat, DateFormat timeFormat) {
    return res.phrase(R.string.bill_title)
        .put("amount", moneyFormatter.format(bill.getTotal()))
        .put("date", dateFormat.format(bill.time))
        .put("time", timeFormat.format(bill.time))
        .format();
  }

  /**
   * The history of a bill the server sent: its tenders, its cart and the order made from it (voided
   * items read only where voids and comps are allowed), its note, tip and completion time (else its
   * creation time), and its refunds as related bills. Null for no bill.
   */
  @Nullable public static BillHistory toBill(@Nullable Bill bill, Res res,
      boolean voidCompAllowed) {
    return toBill(bill, res, voidCompAllowed, false);
  }

  /**
   * The history of a bill family's bill. With {@code multipleCoupons} the order tells its
   * discounts apart by their application ids.
   */
  public static BillHistory toBill(BillFamily family, Res res, boolean voidCompAllowed,
      boolean multipleCoupons) {
    return toBill(family.bill, res, voidCompAllowed, multipleCoupons);
  }

  @Nullable private static BillHistory toBill(@Nullable Bill bill, Res res,
      boolean voidCompAllowed, boolean multipleCoupons) {
    if (bill == null || bill.bill_id_pair == null) return null;
    List<TenderHistory> tenders = new ArrayList<>();
    for (Tender tender : bill.tender) {
      Money tip = tender.amounts == null ? null : tender.amounts.tip_money;
      Money total = tender.amounts == null ? null : tender.amounts.total_money;
      tenders.add(TenderHistory.fromTender(tender, bill.bill_id_pair, tip, total, null));
    }
    Cart cart = bill.cart;
    Order order = cart == null ? null
        : OrderProtoConversions.makeOrderFromCartProto(cart, RoundingType.HALF_UP, res,
            voidCompAllowed, false, null, Collections.emptyMap(), multipleCoupons);
    Money tip = cart == null || cart.amounts == null ? null : cart.amounts.tip_money;
    BillHistory.ItemizationsNote note = cart == null
        ? new BillHistory.ItemizationsNote("") : createBillNoteFromCart(cart, res);
    BillHistory.Builder builder = new BillHistory.Builder(
        BillHistoryId.forBillIdPair(bill.bill_id_pair), tenders, order, tip, billDate(bill), note,
        null, false);
    if (cart != null) builder.setCart(cart);
    return builder.setRelatedBills(refundsOf(bill, new ArrayList<>())).build();
  }

  /**
   * {@code history} once {@code refundBill} (the bill the server returned for a refund of it)
   * is known: its refunds join the history's related bills.
   */
  public static BillHistory toRefundBill(BillHistory history, Bill refundBill, Res res) {
    BillHistory.Builder builder = new BillHistory.Builder(history.id, history.tenders,
        history.order, history.tip, history.time, history.note, history.creatorName,
        history.pending);
    if (history.cart != null) builder.setCart(history.cart);
    if (history.storeAndForward != null) builder.setStoreAndForward(history.storeAndForward);
    List<RelatedBillHistory> related = new ArrayList<>(history.getAllRelatedBills());
    return builder.setRelatedBills(refundsOf(refundBill, related)).build();
  }

  private static List<RelatedBillHistory> refundsOf(Bill bill, List<RelatedBillHistory> into) {
    for (Refund refund : bill.refund) {
      into.add(RelatedBillHistory.fromRefund(refund, bill));
    }
    return into;
  }

  private static Date billDate(Bill bill) {
    if (bill.dates != null) {
      ISO8601Date date = bill.dates.completed_at != null
          ? bill.dates.completed_at : bill.dates.created_at;
      if (date != null && date.date_string != null) {
        try {
          return Times.parseIso8601Date(date.date_string);
        } catch (ParseException ignored) {
          // An unreadable date counts as none.
        }
      }
    }
    return new Date(0);
  }

  /** Whether two ids name the same bill: by a client or server id both carry, tenders aside. */
  public static boolean idsMatch(BillHistoryId a, BillHistoryId b) {
    IdPair x = a.getId();
    IdPair y = b.getId();
    return (x.client_id != null && x.client_id.equals(y.client_id))
        || (x.server_id != null && x.server_id.equals(y.server_id));
  }
}
