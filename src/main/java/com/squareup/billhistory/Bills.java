package com.squareup.billhistory;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

/** Builds the parts of a bill's history from what the bill tasks carry. */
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
}
