/*
 * Binds the generic queue conformer to the pending captures queue. The tape and sqlite halves of
 * that redundant queue, plus its tape listener, are handed to the superclass, which does all the
 * conform work. One instance exists per logged-in scope.
 */
package com.squareup.queue.redundant;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.queue.CorruptQueueRecorder;
import com.squareup.queue.PendingCaptures;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.thread.executor.MainThread;

import javax.inject.Inject;

@SingleIn(LoggedInScope.class)
public class PendingCapturesQueueConformer extends QueueConformer<RetrofitTask> {
  @Inject PendingCapturesQueueConformer(
      @PendingCaptures RedundantRetrofitQueue pendingCapturesTaskQueue,
      @PendingCaptures QueueConformer.TapeQueueListener<RetrofitTask> pendingCapturesTapeQueueListener,
      MainThread mainThread,
      CorruptQueueRecorder corruptQueueRecorder) {
    super(pendingCapturesTaskQueue.getTapeQueue(), pendingCapturesTaskQueue.getSqliteQueue(),
        pendingCapturesTapeQueueListener, mainThread, corruptQueueRecorder);
  }
}
