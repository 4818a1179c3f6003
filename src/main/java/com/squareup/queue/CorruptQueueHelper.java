package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;

import javax.inject.Inject;

public class CorruptQueueHelper {
  private final CorruptQueueRecorder corruptQueueRecorder;

  @Inject public CorruptQueueHelper(CorruptQueueRecorder corruptQueueRecorder) {
    this.corruptQueueRecorder = corruptQueueRecorder;
  }

  /** While the user's queue is corrupt, tasks are kept in the tape only; the placeholder never. */
  public boolean allowInSqliteQueue(RetrofitTask task) {
    return !(task instanceof CorruptTask) && !corruptQueueRecorder.hasCorruptQueue();
  }

  /** What an entry that could not be read back turns into. */
  public RetrofitTask corruptRetrofitTaskPlaceholder() {
    return new CorruptTask();
  }

  /**
   * Stands for a queue entry that could not be read back. Running it answers with a failed
   * response, which takes it off its queue.
   */
  static final class CorruptTask implements RetrofitTask<SimpleResponse> {
    private static final long serialVersionUID = 0L;

    @Override public void execute(SquareCallback<SimpleResponse> callback) {
      callback.call(new SimpleResponse(false));
    }

    @Override public Object secureCopyWithoutPIIForLogs() {
      return "CorruptTask";
    }
  }
}
