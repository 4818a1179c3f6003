package com.squareup.queue;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.util.Res;

/** A payment waiting on the device to be sent or captured, as transaction history shows it. */
public interface PendingPayment {
  BillHistory asBill(Res res);
}
