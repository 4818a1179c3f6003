/*
 * Conformer for the redundant tasks queue, built from that queue's tape and sqlite halves like the
 * other conformers. On scope entry it skips conforming and calls finish() at once when the
 * prefer-sqlite tasks feature is on and the tape is empty. Otherwise it runs the superclass's
 * normal scope entry.
 */
package com.squareup.queue.redundant;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.queue.CorruptQueueRecorder;
import com.squareup.queue.RedundantTasksQueue;
import com.squareup.queue.Tasks;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.settings.server.Features;
import com.squareup.thread.executor.MainThread;

import javax.inject.Inject;

import shadow.com.squareup.tape.ObjectQueue;
import shadow.mortar.MortarScope;

@SingleIn(LoggedInScope.class)
public class TasksQueueConformer extends QueueConformer<RetrofitTask> {
  private final Features features;
  private final ObjectQueue<RetrofitTask> tapeQueue;

  @Inject TasksQueueConformer(
      Features features,
      @RedundantTasksQueue RedundantRetrofitQueue tasksQueue,
      @Tasks TapeQueueListener<RetrofitTask> tasksTapeQueueListener,
      MainThread mainThread,
      CorruptQueueRecorder corruptQueueRecorder) {
    super(tasksQueue.getTapeQueue(), tasksQueue.getSqliteQueue(), tasksTapeQueueListener, mainThread,
        corruptQueueRecorder);
    this.features = features;
    this.tapeQueue = tasksQueue.getTapeQueue();
  }

  @Override public void onEnterScope(MortarScope scope) {
    // Both conditions are read only at scope entry. A later change to the feature flag, or tasks
    // added to the tape afterwards, does not revisit this choice.
    if (features.isEnabled(Features.Feature.PREFER_SQLITE_TASKS_QUEUE) && tapeQueue.size() == 0) {
      finish();
    } else {
      super.onEnterScope(scope);
    }
  }
}
