/*
 * Reports whether all three redundant queues have been conformed: pending captures, stored
 * payments and tasks. It merges their conformed streams into one boolean stream that is delivered
 * on the main scheduler.
 */
package com.squareup.queue.redundant;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.Main;

import javax.inject.Inject;

import rx.Observable;
import rx.Scheduler;

@SingleIn(LoggedInScope.class)
public class QueueConformerWatcher {
  private final Scheduler mainScheduler;
  private final PendingCapturesQueueConformer pendingCapturesQueueConformer;
  private final StoredPaymentsQueueConformer storedPaymentsQueueConformer;
  private final TasksQueueConformer tasksQueueConformer;

  @Inject QueueConformerWatcher(@Main Scheduler mainScheduler,
      PendingCapturesQueueConformer pendingCapturesQueueConformer,
      StoredPaymentsQueueConformer storedPaymentsQueueConformer,
      TasksQueueConformer tasksQueueConformer) {
    this.mainScheduler = mainScheduler;
    this.pendingCapturesQueueConformer = pendingCapturesQueueConformer;
    this.storedPaymentsQueueConformer = storedPaymentsQueueConformer;
    this.tasksQueueConformer = tasksQueueConformer;
  }

  /**
   * combineLatest emits nothing until each conformer has emitted once; after that, any change
   * recomputes the AND of the latest three values. distinctUntilChanged drops repeats. For
   * example, inputs going true,false,false, then true,true,false, then true,true,true reach
   * subscribers as one false followed by one true.
   */
  public Observable<Boolean> queuesConformed() {
    return Observable.combineLatest(
        pendingCapturesQueueConformer.conformed(),
        storedPaymentsQueueConformer.conformed(),
        tasksQueueConformer.conformed(),
        (pendingCapturesConformed, storedPaymentsConformed, tasksConformed)
            -> pendingCapturesConformed && storedPaymentsConformed && tasksConformed)
        .distinctUntilChanged()
        .observeOn(mainScheduler);
  }
}
