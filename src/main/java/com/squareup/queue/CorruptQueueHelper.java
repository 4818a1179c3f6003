package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;

import javax.inject.Inject;

/**
 * Decides which tasks also go to a queue's sqlite half: none once a corrupt queue has been recorded
 * for the user, whose tasks then stay in the tape only.
 */
public class CorruptQueueHelper {
  private final CorruptQueueRecorder corruptQueueRecorder;

  @Inject public CorruptQueueHelper(CorruptQueueRecorder corruptQueueRecorder) {
    this.corruptQueueRecorder = corruptQueueRecorder;
  }

  public boolean allowInSqliteQueue(RetrofitTask task) {
    return !corruptQueueRecorder.hasCorruptQueue();
  }
}
