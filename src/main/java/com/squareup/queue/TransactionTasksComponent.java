package com.squareup.queue;

import com.squareup.queue.bills.CompleteBill;

/** Injects the transient members of the transaction tasks read back from their queues. */
public interface TransactionTasksComponent {
  void inject(Capture task);

  void inject(CompleteBill task);

  void inject(EmailReceipt task);

  void inject(EmailReceiptById task);

  void inject(SmsReceipt task);

  void inject(SmsReceiptById task);

  void inject(UploadFailure.ForCapture task);

  /** The logged-in queues the queue service runs, with their task watcher. */
  QueueService.LoggedInDependencies queueServiceLoggedInDependencies();
}
