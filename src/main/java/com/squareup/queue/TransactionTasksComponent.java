/*
 * Lists the transaction task types whose transient members the dependency graph fills in.
 * RetrofitTaskInjector finds a task's inject method that takes this component, and that method
 * passes the task itself here.
 */
package com.squareup.queue;

import com.squareup.queue.bills.AddAndCaptureTendersTask;
import com.squareup.queue.bills.AddTendersAndCompleteBillTask;
import com.squareup.queue.bills.CaptureTendersTask;
import com.squareup.queue.bills.CancelBill;
import com.squareup.queue.bills.CompleteBill;
import com.squareup.queue.bills.RemoveTendersTask;

/** Injects the transient members of the transaction tasks read back from their queues. */
public interface TransactionTasksComponent {
  void inject(Capture task);

  void inject(CompleteBill task);

  void inject(CancelBill task);

  void inject(AddTendersAndCompleteBillTask task);

  void inject(RemoveTendersTask task);

  void inject(CaptureTendersTask task);

  void inject(AddAndCaptureTendersTask task);

  void inject(EmailReceipt task);

  void inject(DeclineReceipt task);

  void inject(EmailReceiptById task);

  void inject(SmsReceipt task);

  void inject(SmsReceiptById task);

  void inject(UploadFailure.ForCapture task);

  void inject(EnqueueSmsReceipt task);

  void inject(EnqueueEmailReceipt task);

  void inject(EnqueueSmsReceiptById task);

  void inject(EnqueueEmailReceiptById task);

  void inject(EnqueueDeclineReceipt task);

  /** The logged-in queues the queue service runs, with their task watcher. */
  QueueService.LoggedInDependencies queueServiceLoggedInDependencies();
}
