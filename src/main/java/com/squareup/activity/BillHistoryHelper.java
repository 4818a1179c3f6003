package com.squareup.activity;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Tender;
import com.squareup.queue.Capture;
import com.squareup.util.Res;

import java.util.Collections;
import java.util.Date;

/** Shows the legacy payment tasks in transaction history. */
public final class BillHistoryHelper {
  private BillHistoryHelper() {
    throw new AssertionError();
  }

  /**
   * A capture as a bill: one card tender of the capture's total and tip, identified by the
   * authorization it captures, at the time the payment was taken, with the receipt note as its
   * note.
   */
  public static BillHistory.Builder asCaptureBuilder(Capture capture, Res res, boolean pending) {
    IdPair id = new IdPair.Builder()
        .client_id(capture.getAuthorizationId())
        .build();
    Tender tender = new Tender.Builder()
        .type(Tender.Type.CARD)
        .tender_id_pair(id)
        .build();
    TenderHistory tenderHistory =
        TenderHistory.fromTender(tender, id, capture.getTip(), capture.getTotal(), null);
    String note = capture.getReceiptNote();
    return new BillHistory.Builder(BillHistoryId.forBillIdPair(id),
        Collections.singletonList(tenderHistory), null, capture.getTip(),
        new Date(capture.getTime()), new BillHistory.ItemizationsNote(note == null ? "" : note),
        null, pending);
  }
}
