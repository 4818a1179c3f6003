package com.squareup.queue;

import com.squareup.queue.bills.CompleteBill;

/** Injects the transient members of the transaction tasks read back from their queues. */
public interface TransactionTasksComponent {
  void inject(CompleteBill task);

  void inject(EmailReceipt task);

  void inject(EmailReceiptById task);

  void inject(SmsReceipt task);

  void inject(SmsReceiptById task);
}
