package com.squareup.queue;

/**
 * A payment taken on this device and uploaded later by a task, which can go on the tasks queue,
 * on the separate local payments queue, or on both: the task is told where it was put, so that
 * the copy on the tasks queue can stand aside while the local payments queue uploads it.
 */
public interface LocalPaymentsQueueTask extends LocalPaymentRetrofitTask, LoggedInTransactionTask {
  void setOnTheTaskQueue(boolean onTheTaskQueue);

  void setAddedToTheLocalPaymentsQueue(boolean addedToTheLocalPaymentsQueue);
}
